package de.obrivik.examples;

import de.obrivik.dbadmin.SxAdminApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

/**
 * Does the browser's part for SxAdminApplet: the code base is the folder that holds
 * obrivik.properties (the working directory), the document base a page beside it.
 */
public class AppletExample {
	public static void main(String[] args) throws Exception {
		URL codeBase = new File(System.getProperty("user.dir")).toURI().toURL();
		URL documentBase = new URL(codeBase, "obrivik.html");
		SxAdminApplet applet = new SxAdminApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return documentBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			public String getParameter(String name) {
				return null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.init();
		applet.start();
	}
}
