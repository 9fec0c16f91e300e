/*
 * Builds the admin window: it reads settings through SxDefaults, logs in, opens the database
 * session with DBAccess.init, and shows a task tree on the left and a card panel on the right.
 * Selecting a tree node prepares the matching panel and switches the card panel to it. If either
 * tree-editing panel has unsaved changes, the user is asked first, and a refused switch puts the
 * old selection back. The constructor's order matters: property file, default server URL,
 * SxDefaults.init, login, then the panels, because initWorkPanel fills the card panel that
 * initCenterPanel creates. The status label and the selected user and group ids are static, so
 * other classes reach them through static accessors.
 */
package de.obrivik.dbadmin;

import de.memtext.dlg.LoginDlg;
import de.memtext.util.PlafUtils;
import de.memtext.util.WindowUtils;
import de.memtext.widgets.CardLayoutPanel;
import de.memtext.widgets.MBFrame;
import de.memtext.widgets.TitlePanel;
import de.memtext.widgets.WarningMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SuperXDBAdmin extends MBFrame 
       implements ActionListener,TreeSelectionListener {
    /**
     * Used both as the frame title and as the text of the title panel at the top.
     */
    private static final String TITLE="ObriVik-Admin 0.94 beta";
    
    private Label erg, lnachricht;
	private JPanel pcenter = null;
	private CardLayoutPanel workPanel = null;
	/**
	 * Stays null until the constructor creates the label, so setStatus and getStatus throw
	 * NullPointerException if called before that.
	 */
	static JLabel status;
	/**
	 * Both start at -999 and change only through setSelectedUser and setLastGroup.
	 */
	private static int selectedUser = -999;
	private static int lastgroup = -999;
	private Connection myConnection = null;
	private SxSQL sxsql;
	
    private JTree tree = null;
    private AdminOrga adminOrga;
    private ThemenbaumPanel themenbaumPanel;
    private UserStammPanel userStammPanel;
    private UserGroupMembershipPanel userGroupMembershipPanel;
    private GroupStammPanel groupStammPanel;
    private UserThemenPanel userThemenPanel;
    private JScrollPane taskSelectionScrollPane;
    /**
     * The path selected after the last handled switch; valueChanged restores it when the user
     * refuses to leave unsaved changes.
     */
    private TreePath lastSelectedPath;
    private boolean isAutoLogin;
    /**
     * Set just before the selection is restored in code, so the valueChanged call that the restore
     * fires returns at once instead of asking again.
     */
    boolean selectionZurückgesetzt=false;
    private String sxTitle;
    private String serverURL;
    private String logToKonsole;
    private String myDocBase;

    private DefaultMutableTreeNode root;
    private DefaultMutableTreeNode userv;
    private DefaultMutableTreeNode usereinzel;
    private DefaultMutableTreeNode userstamm;
    private DefaultMutableTreeNode userthemen;
    private DefaultMutableTreeNode userinst;
    private DefaultMutableTreeNode gruppen;
    private DefaultMutableTreeNode gruppenstamm;
    private DefaultMutableTreeNode gruppenmitgliedschaft;
    private DefaultMutableTreeNode gruppenthemen;
    private DefaultMutableTreeNode gruppeninst;
    private DefaultMutableTreeNode nachricht;
    private DefaultMutableTreeNode maskenverw;
    private DefaultMutableTreeNode maskeändern;
    private DefaultMutableTreeNode maskelöschen;
    private DefaultMutableTreeNode organigramm;
    private DefaultMutableTreeNode themenb;
    
    /**
     * propfile is a URL string that SxDefaults.init opens with java.net.URL; docBase is a
     * directory or page location used to derive the default server URL.
     */
    public SuperXDBAdmin(String propfile,String docBase) {
		super(TITLE);
		WarningMessage.show(this,"Veraltet - GEHT NICHT -müsste überarbeitet werden","Achtung");
		setSystemExitOnClose(false);
		SxDefaults.setPropertyFile(propfile);
		// Overwritten in the try block below. It must be set before SxDefaults.init, which fills in
		// SxServerURL from this default when the file lacks that key.
		SxDefaults.setDefaultServerUrl(getCorrectDocBase(docBase));
		PlafUtils.setWindowsLook(this);
		
		try {
			SxDefaults.setDefaultServerUrl(getDefaultServerUrl(docBase));
			SxDefaults.init(); 
			// getPropertyValue throws NullPointerException for a missing key; the catch shows it
			// in a dialog and serverURL stays null.
			serverURL= (String)SxDefaults.getPropertyValue("SxServerURL");
		}catch(Exception ex) {
			System.err.println(ex);
			JOptionPane.showMessageDialog(null,ex.toString(), "Fehler",JOptionPane.ERROR_MESSAGE);
		}
		try {
			logToKonsole=(String)SxDefaults.getPropertyValue("logToKonsole");
		}catch (Exception ex) {logToKonsole="none";}
		// A missing SxTitle leaves sxTitle null.
		try {			
			sxTitle=(String)SxDefaults.getPropertyValue("SxTitle");
		} catch (Exception e) {}
		
		String user=new String("");
		String passwd=new String("");
		

		try {

			// Built even for auto-login, because the name and password are read from it before the
			// auto-login values replace them.
			LoginDlg dlg = new LoginDlg(this,"AdminTool Anmeldung");
			WindowUtils.center(dlg);
			// Auto-login takes name and password from SxAutoLoginUser and SxAutoLoginPassword in
			// the property file; without them the dialog asks.
			isAutoLogin=SxDefaults.getProperty("SxAutoLoginUser")!=null;
			if(!isAutoLogin) dlg.show();
			user = dlg.getUsername();
			passwd = dlg.getPassword();
			  if (isAutoLogin) { 
		        user=(String)SxDefaults.getPropertyValue("SxAutoLoginUser"); 
		      	passwd=(String)SxDefaults.getPropertyValue("SxAutoLoginPassword"); 
		    }
			// A null name or password ends the process with status 1 before any connection is
			// attempted.
			if (user == null || passwd == null) {
				System.exit(1);
			}

			// Any exception from here on, including a failed login, lands in the catch below,
			// which reports it and exits with -1.
			DBAccess.init(serverURL,logToKonsole,user,passwd);
			setNorth(new TitlePanel(TITLE));

			// Must run before initWorkPanel, which adds cards to the workPanel created here.
			initCenterPanel();

			JPanel down = new JPanel(new GridLayout(2, 1));
			JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER));

			JButton Ende = new JButton("Ende");
			Ende.setFont(new Font("Arial", Font.BOLD, 14));
			// A JButton's default action command is its text, so actionPerformed recognises this
			// button by the string "Ende".
			Ende.addActionListener(this);
			p4.add(Ende);

			down.add(p4);

			JPanel p5 = new JPanel();
			p5.setBorder(BorderFactory.createEtchedBorder());

			status = new JLabel();
			p5.add(status);

			down.add(p5);

			setSouth(down);
			setLocation(50,50);
			setSize(700, 700);
			initWorkPanel();
			setVisible(true);
			backupsAnlegen();

		}catch (Exception e) {
			JOptionPane.showMessageDialog(null,"Fehler beim Aufbau der Datenbankverbindung:\n "+
                            e.toString(),"ObriVik DB Admin",JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();	
			setVisible(false);
            System.exit(-1);			
		}

		
		
	}

	/**
	 * Registers each panel under the card name that valueChanged later passes to workPanel.show;
	 * "leer" is an empty placeholder card.
	 */
	private void initWorkPanel() {
		workPanel.add(new JPanel(),"leer");
		adminOrga=new AdminOrga();
		workPanel.add(adminOrga,"adminOrga");
		themenbaumPanel=new ThemenbaumPanel();
		workPanel.add(themenbaumPanel,"themenbaumPanel");
		userStammPanel=new UserStammPanel();
		workPanel.add(userStammPanel,"userStammPanel");
		userGroupMembershipPanel=new UserGroupMembershipPanel();
		workPanel.add(userGroupMembershipPanel,"userGroupMembershipPanel");
		groupStammPanel=new GroupStammPanel();
		workPanel.add(groupStammPanel,"groupStammPanel");
		userThemenPanel=new UserThemenPanel();
		workPanel.add(userThemenPanel,"userThemenPanel");
		
	}

	/**
	 * Returns null when "obrivik/applet" is missing or sits at index 0, since only pos>0 is
	 * accepted; SxDefaults.init then needs SxServerURL in the file.
	 */
	private String getDefaultServerUrl(String docBase) {
		
		int pos=docBase.indexOf("obrivik/applet");
		String defaultServerUrl=null;

		if (pos>0) {
			defaultServerUrl=docBase.substring(0,pos)+"obrivik/servlet/SuperXDBServlet";
		}
		else {
			System.out.println("Can't identify SxServerURL automatically, since CodeBase doesn't contain super/applet."+
                                "SxServerURL has to be specified in obrivik.properties");
		}
		
		return defaultServerUrl;
	}
	
	/**
	 * Only the "Ende" command is handled; it hides the window and ends the process with status 1.
	 */
	public void actionPerformed(ActionEvent event) {
		String cmd = event.getActionCommand();
		if(cmd.equals("Ende")) {
			setVisible(false);
		    System.exit(1);
		}

	}


    /**
     * Hides the window, then closes the shared DBAccess.sxsql; a failure while closing is only
     * printed.
     */
    protected void doBeforeExit() {
    	setVisible(false);
		try {
			DBAccess.sxsql.close();
		}catch (Exception e2) {
			e2.printStackTrace();
		}		
    }
	
	private void backupsAnlegen() {
	}
	
	/**
	 * Walks the whole SQLWarning chain through getNextWarning and prints state, message and vendor
	 * code for each; a null argument prints nothing.
	 */
	private static void checkForWarning (SQLWarning warn)
		     throws SQLException {
		if (warn != null) {
		  System.out.println("***** Eine Warnung ist aufgetreten *****");
		
		   while (warn != null) {
			  System.out.println("SQL State: " + warn.getSQLState() +
			   "\nMessage: " + warn.getMessage() + "\nVendor: " +   warn.getErrorCode());
		     warn = warn.getNextWarning();
		  }
		}
	}
	
	private void dropTempTables(Connection c) {		
		
	}
	
	
	public static int getLastGroup() {
		return lastgroup;
	}
	public static int getSelectedUser() {
	    return selectedUser;
    }
	/**
	 * Takes the property-file URL from the first argument or falls back to a built-in default, and
	 * uses the working directory plus separator as docBase.
	 */
	public static void main(String[] args) {
		SuperXDBAdmin wnd=new SuperXDBAdmin(args.length>0?args[0]:"file:e:/mb/diss/workspace/obrivik/obrivik.properties" ,System.getProperty("user.dir")+System.getProperty("file.separator"));
		wnd.setVisible(true);
		
	}
	
	/**
	 * The node fields are compared by identity in valueChanged, so each task is recognised by its
	 * node object and not by its label; two different nodes are both labelled "Stammdaten".
	 */
	private void makeTree() {
		root = new DefaultMutableTreeNode("Admin");
		
		
		organigramm = new DefaultMutableTreeNode("Organigramm");
		root.add(organigramm);
		
		themenb = new DefaultMutableTreeNode("Themenbaum");
		root.add(themenb);
		
		userv = new DefaultMutableTreeNode("Userverwaltung");		 
		usereinzel = new DefaultMutableTreeNode("Einzeluser");
		userstamm = new DefaultMutableTreeNode("Stammdaten");
		gruppenmitgliedschaft = new DefaultMutableTreeNode("Gruppenmitgliedschaft");
		userthemen = new DefaultMutableTreeNode("Themenrechte");
		userinst = new DefaultMutableTreeNode("Institutionen");
		usereinzel.add(userstamm);
		usereinzel.add(gruppenmitgliedschaft);
		gruppen = new DefaultMutableTreeNode("Gruppen");
		gruppenstamm = new DefaultMutableTreeNode("Stammdaten");
		gruppenthemen = new DefaultMutableTreeNode("Themenrechte");
		gruppen.add(gruppenstamm);
		userv.add(usereinzel);
		userv.add(gruppen);
		root.add(userv);
		
		
		maskenverw = new DefaultMutableTreeNode("Maskenverwaltung");
		maskelöschen = new DefaultMutableTreeNode("Maske löschen");
		maskeändern = new DefaultMutableTreeNode("Maske ändern");
		maskenverw.add(maskeändern);
		

		tree = new JTree(root);
		tree.addTreeSelectionListener(this);
		// Visits every node. expandPath has no effect on leaves, so in the end every branch of the
		// tree is shown open.
		Enumeration en =root.depthFirstEnumeration();
		while(en.hasMoreElements()){
		               DefaultMutableTreeNode aNode = (DefaultMutableTreeNode)en.nextElement();
		               TreePath tp = new TreePath(aNode.getPath());
		               if(tree.isCollapsed(tp))
		                       
		                      tree.expandPath(tp);


		}

		
	}


	public static void setLastGroup(int was) {
		lastgroup=was;
	}

	public static void setSelectedUser(int was) {
	    selectedUser=was;
    }

	public static void setStatus(String stat) {
		
		status.setText(stat);
	
    }

	public static String getStatus() {
		return status.getText();
    }


	/**
	 * Builds the tree and the card panel and places them west and center, both with minimum sizes.
	 * validate and repaint refresh a frame that may already be laid out.
	 */
	private void initCenterPanel() {
		pcenter = new JPanel(new BorderLayout());
		
		makeTree();
		taskSelectionScrollPane = new JScrollPane(tree);
		taskSelectionScrollPane.setMinimumSize(new Dimension(250, 400));
		pcenter.add(taskSelectionScrollPane, "West");	
					
		workPanel = new CardLayoutPanel();
		workPanel.setMinimumSize(new Dimension(400, 400));
		workPanel.setBorder(BorderFactory.createLineBorder(Color.black));
			
		
		pcenter.add(workPanel, "Center");
		setCenter(pcenter);		
		validate();
		repaint();		
	}
	
    /**
     * Handles each selection change: first the reset flag, then the unsaved-changes check, then
     * the node-to-card dispatch. Finally it records the path so a later refusal can return here.
     */
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node =
               (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
       
        if(selectionZurückgesetzt) {
            selectionZurückgesetzt=false;
            return;
        }
                
        // Only the organigram and topic-tree panels are checked; the other panels are switched
        // without a question.
        if(adminOrga.isSaveNecessary()||themenbaumPanel.isSaveNecessary()) {
            int erg=JOptionPane.showConfirmDialog(this,"Achtung!\n Änderungen wurden noch nicht gespeichert.\n Wollen"+
                " Sie wirklich wechseln?","ObriVik DB Admin",JOptionPane.YES_NO_OPTION);
            if(erg==JOptionPane.NO_OPTION) {
                    selectionZurückgesetzt=true;
                    tree.setSelectionPath(lastSelectedPath);
                    return;
                }
            // Leaving gives the changes up; the panel reads the database again when opened.
            adminOrga.saveNecessary=false;
            themenbaumPanel.saveNecessary=false;
            }
        
				
		
		
		// Makes a backup before reading the organigram again from the database, then shows its
		// card.
		if (node == organigramm) {

			setStatus("Lese Organigramm ein...");
			adminOrga.backupAnlegen();
			adminOrga.readTreeFromDb();
			workPanel.show("adminOrga");
		}
		
		if(node==themenb) {
		    themenbaumPanel.readTreeFromDb(null);
		    workPanel.show("themenbaumPanel");		}
		if(node==userstamm) {
			userStammPanel.prepare();
			workPanel.show("userStammPanel");
		}
		if (node==userthemen) {
		    userThemenPanel.prepare();
			workPanel.show("userThemenPanel");
		}
		if(node==userinst) {
	
		}
		
		if(node==gruppenstamm) {
			groupStammPanel.prepare();
			workPanel.show("groupStammPanel");	
		}
		
		if(node==gruppenthemen) {
		
		}
		if(node==gruppeninst) {
		    
		}
		if(node==gruppenmitgliedschaft) {
		    userGroupMembershipPanel.prepare();
            workPanel.show("userGroupMembershipPanel");
		}
		if(node==nachricht) {}
		if(node==maskeändern) {
		}
		if(node==maskelöschen) {}
		// Recorded only after a switch is accepted; the early returns above leave the previous
		// path in place.
		lastSelectedPath=tree.getSelectionPath();

	}

/**
 * Sets the hourglass cursor on the given component; gotoDefaultCursor sets the normal cursor
 * again.
 */
public final static void gotoWaitCursor(Component c) {
      c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
  }
  
  
  public final static void gotoDefaultCursor(Component c) {
      c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
  }

private String getCorrectDocBase(String docBase) {
	if (docBase.indexOf(".htm") >0 || docBase.indexOf(".html") >0|| docBase.indexOf(".jsp") >0) {
		int posSeparator=docBase.lastIndexOf("/");
		System.out.print("korrigiere docbase: sollte nicht "+docBase+" sein");
		docBase=docBase.substring(0,posSeparator+1);
		System.out.println(" sondern "+docBase);
	}
	if(!docBase.substring(docBase.length()-1,docBase.length()).equals("/")){
		   System.out.println("docBase doesn't end with /, "+docBase+" trying to correct it by clipping");
		   int posSeparator=docBase.lastIndexOf("/");
		   docBase=docBase.substring(0,posSeparator+1);
    }

	return docBase;
}

}
