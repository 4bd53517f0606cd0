package common.dl;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The expressivity of two small ontologies, one in DL-Lite R and one beyond it.
 */
public class OntologyExpressivityTest {

	static OntologyExpressivity of(String name) throws Exception {
		String uri = OntologyExpressivityTest.class.getResource("/qa/owl/" + name).toURI().toString();
		return OntologyExpressivity.computeOntologyExpressivity(LoadedOntology.createFromPath(uri, true).getOntology());
	}

	@Test
	public void namesTheExpressivity() throws Exception {
		OntologyExpressivity dl = of("dllite.owl");
		assertEquals("LH", dl.toString());
		assertEquals("DL-Lite R", dl.isDLLite().toString());
		OntologyExpressivity elhi = of("elhi.owl");
		assertEquals("ALEHI", elhi.toString());
		assertEquals("", elhi.isDLLite().toString());
		assertEquals(2, elhi.getGCICount());
	}
}
