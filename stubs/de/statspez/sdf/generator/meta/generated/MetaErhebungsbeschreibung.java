// Stand-in for the survey description's metadata (outside library, served by no registry).
package de.statspez.sdf.generator.meta.generated;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The metadata field names and the Merkmale of a survey description, in file order.
 */
public class MetaErhebungsbeschreibung {
	private final List<String> metaFelder = new ArrayList<String>();
	private final List<MetaSDFMerkmal> merkmale = new ArrayList<MetaSDFMerkmal>();

	public MetaErhebungsbeschreibung(Element root) {
		NodeList meta = root.getElementsByTagName("Meta");
		for (int i = 0; i < meta.getLength(); i++)
			metaFelder.add(((Element) meta.item(i)).getAttribute("name"));
		NodeList merkmal = root.getElementsByTagName("Merkmal");
		for (int i = 0; i < merkmal.getLength(); i++) {
			Element m = (Element) merkmal.item(i);
			merkmale.add(new MetaSDFMerkmal(m.getAttribute("name"), Long.parseLong(m.getAttribute("laenge"))));
		}
	}

	public List<String> getMetaFelder() {
		return metaFelder;
	}

	public Iterator getMerkmale() {
		return merkmale.iterator();
	}
}
