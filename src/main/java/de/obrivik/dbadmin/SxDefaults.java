/*
 * Holds program settings in one static table loaded from a property file given as a URL. init
 * reads the file, fills SxServerURL from the value set by setDefaultServerUrl when the file lacks
 * it, and stores each entry as a Properties object holding "key" and "value". getPropertyValue
 * returns that value or throws NullPointerException naming the missing key. setPropertyFile and
 * setDefaultServerUrl only take effect if called before init.
 */
package de.obrivik.dbadmin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JOptionPane;

public class SxDefaults {
	static Hashtable defaults_map = new Hashtable();
	static String propertyFile = null;
	static String defaultServerUrl;

	public static void setPropertyFile(String file) {
		propertyFile = new String(file);
	}

	public static void addProperty(String name, Object nkey,
			Object nvalue) {
		Properties prop = new Properties();
		prop.put("key", nkey);
		prop.put("value", nvalue);

		// A second entry with the same name replaces the first.
		defaults_map.put(name, prop);
	}

	public static Properties getProperty(String name) {
		Properties prop = (Properties) defaults_map.get(name);

		return prop;
	}

	/**
	 * Returns the stored "value" entry, which init always fills with a String, so callers cast it
	 * to String.
	 */
	public static Object getPropertyValue(String name) {
		Properties prop = (Properties) defaults_map.get(name);

		if (prop != null)
			return prop.getProperty("value");

		String msg = "Property '" + name + "' in 'obrivik.properties' nicht gefunden !";
		throw new NullPointerException(msg);
	}

	public static void contents() {
		Enumeration en = defaults_map.keys();

		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			Properties prop = getProperty(name);

			if (prop == null)
				continue;

			prop.get("key");
			prop.get("value");
		}
	}

	/**
	 * Empties the table and loads the property file again through init.
	 */
	public static void clear() {
		defaults_map.clear();
		defaults_map = new Hashtable();
		init();
	}

	public static void init() {
		Properties props = new Properties();
		String prop_file;

		if (propertyFile != null)
			prop_file = propertyFile;
		else
			prop_file = "file:obrivik.properties";

		try {

			URL props_url = new URL(prop_file);
			InputStream is = props_url.openStream();
			if (is == null) {
				String msg = "Ressourcedatei '" + prop_file + "' nicht gefunden.";
				throw new IOException(msg);
			}
			props.load(is);
			is.close();

			if (props.getProperty("SxServerURL") == null)
				props.setProperty("SxServerURL", defaultServerUrl);

			Enumeration en = props.propertyNames();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();

				String value = props.getProperty(key);

				addProperty(key, key, value);
			}

		} catch (IOException ex) {
			System.err.println(ex);
			JOptionPane.showMessageDialog(null, ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}


	}
	public static void setDefaultServerUrl(String url) {
		defaultServerUrl = url;
	}


	
}
