/*
 * Runs the admin window from an applet: init builds it with the property file beside the applet
 * code and the page's document base, and start and stop show and hide it.
 */
package de.obrivik.dbadmin;

import javax.swing.JApplet;

public class SxAdminApplet extends JApplet{
	SuperXDBAdmin sxdbadmin;
	public void init(){

	  String propfile=getCodeBase()+"obrivik.properties";
	  System.out.println("propfile:"+propfile);
	 
	  sxdbadmin=new SuperXDBAdmin(propfile,getDocumentBase().toString());
	  sxdbadmin.setLocation(50,50);
	  sxdbadmin.setSize(700, 700);
	
			  
	}
	public void start() {
		sxdbadmin.setVisible(true);
	}
	public void stop() {
		sxdbadmin.setVisible(false);

	}


}
