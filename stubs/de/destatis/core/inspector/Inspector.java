// Stand-in for the survey document inspector (outside library, served by no registry). It reads a
// document of the stand-in generator's form back and checks it against the survey description.
package de.destatis.core.inspector;

import de.destatis.core.resource.SurveyResourceProvider;
import de.statspez.sdf.generator.meta.generated.MetaSDFMerkmal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Inspector {
	private SurveyResourceProvider resourceProvider;
	private int inspectionLevel;

	public void setSurveyResourceProvider(SurveyResourceProvider resourceProvider) {
		this.resourceProvider = resourceProvider;
	}

	public void setInspectionLevel(int inspectionLevel) {
		this.inspectionLevel = inspectionLevel;
	}

	/**
	 * Reports each value longer than its Merkmal's length and each Merkmal that the survey
	 * description lacks, with the value's path as position.
	 */
	public InspectionReport inspect(InputSource source) throws Exception {
		Map<String, Long> laengen = new HashMap<String, Long>();
		for (Iterator it = resourceProvider.getSurveyResource(null, null, null).getErhebungsbeschreibung().getMerkmale(); it.hasNext();) {
			MetaSDFMerkmal m = (MetaSDFMerkmal) it.next();
			laengen.put(m.getName(), m.getLaenge());
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
		NodeList nachrichten = root.getElementsByTagName("Nachricht");
		InspectionReport report = new InspectionReport();
		report.count(root.getElementsByTagName("Meta").getLength(), nachrichten.getLength());
		for (int n = 0; n < nachrichten.getLength(); n++) {
			NodeList saetze = ((Element) nachrichten.item(n)).getElementsByTagName("Satz");
			for (int s = 0; s < saetze.getLength(); s++) {
				NodeList merkmale = ((Element) saetze.item(s)).getElementsByTagName("Merkmal");
				for (int i = 0; i < merkmale.getLength(); i++) {
					Element merkmal = (Element) merkmale.item(i);
					String name = merkmal.getAttribute("name");
					String position = "Nachricht[" + n + "].Satz[" + s + "]." + name;
					Long laenge = laengen.get(name);
					if (laenge == null)
						report.addProblem(position, "Merkmal " + name + " fehlt in der Erhebungsbeschreibung");
					else if (merkmal.getTextContent().length() > laenge)
						report.addProblem(position, "Wert länger als " + laenge + " Zeichen");
				}
			}
		}
		return report;
	}
}
