package common.db;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.hp.hpl.jena.query.QueryFactory;

import common.lp.Clause;
import common.lp.ClauseParser;

/**
 * SPARQL to clause and back, and SELECT queries on an RDF/XML file, an ontology text and the
 * Fuseki server that .ci/fuseki starts with the same file (SPARQL_ENDPOINT moves it).
 */
public class RDFSourceTest {

	static final String DATA = "src/test/resources/rdf/uni.rdf";
	static final String U = "http://example.org/uni#";
	/** Students, with the teachers of the courses they attend. */
	static final String QUERY = "PREFIX : <" + U + "> SELECT ?x ?p WHERE { ?x a :Student . ?x :attends ?c . ?p :teaches ?c }";
	/** Professors, with the courses they attend: none, so ?c stays unbound. */
	static final String OPTIONAL = "PREFIX : <" + U + "> SELECT ?p ?c WHERE { ?p a :Professor OPTIONAL { ?p :attends ?c } }";

	static Set<QueryResult> rows(DataSource source, String query) throws Exception {
		return new HashSet<QueryResult>(source.executeQuery(query));
	}

	/** Rows of local names in the test namespace, each row given as "name name". */
	static Set<QueryResult> table(String... rows) {
		Set<QueryResult> res = new HashSet<QueryResult>();
		for (String row : rows) {
			String[] names = row.split(" ");
			QueryResult r = new QueryResult(names.length);
			for (int i = 0; i < names.length; i++) r.set(i, U + names[i]);
			res.add(r);
		}
		return res;
	}

	/** The rows of OPTIONAL: an unbound variable reads as the empty string. */
	static Set<QueryResult> unbound() {
		Set<QueryResult> res = new HashSet<QueryResult>();
		for (String p : new String[] {"ann", "dora"}) {
			QueryResult r = new QueryResult(2);
			r.set(0, U + p);
			r.set(1, "");
			res.add(r);
		}
		return res;
	}

	@Test
	public void queryRoundTripsThroughAClauseWithTheSameRows() throws Exception {
		RDFFileSource source = new RDFFileSource(DATA);
		Clause c = RDFSource.SPARQL2CQ(QUERY);
		assertEquals("Q(?x, ?p) <- <" + U + "Student>(?x), <" + U + "attends>(?x, ?c), <" + U + "teaches>(?p, ?c)", c.toString());
		Set<QueryResult> expected = table("bob ann", "carl ann", "carl dora");
		assertEquals(expected, rows(source, QUERY));
		assertEquals(expected, rows(source, new SPARQLifyer().getQuery(c)));
		assertEquals(expected, rows(source, c.CQ2SPARQL()));
		assertEquals(unbound(), rows(source, OPTIONAL));
		// A head of constants alone selects every variable: one row a student
		String all = new SPARQLifyer().getQuery(new ClauseParser().parseClause("Q(yes) <- <" + U + "Student>(?x)"));
		assertEquals("SELECT * WHERE { ?x a <" + U + "Student> }", all);
		assertEquals(table("bob", "carl"), rows(source, all));
	}

	@Test
	public void owlSourceQueriesTheOntologyText() throws Exception {
		OWLSource source = new OWLSource(new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8"));
		assertEquals(table("Professor", "Student"), rows(source, "SELECT ?c WHERE { ?c a <http://www.w3.org/2002/07/owl#Class> }"));
	}

	@Test
	public void remoteSourceQueriesTheEndpoint() throws Exception {
		String endpoint = System.getenv("SPARQL_ENDPOINT");
		RDFRemoteSource source = new RDFRemoteSource(endpoint != null ? endpoint : "http://localhost:3030/ds/sparql");
		assertEquals(table("bob ann", "carl ann", "carl dora"), rows(source, QUERY));
		assertEquals(unbound(), rows(source, OPTIONAL));
	}

	/** The program reads c:/tmp/nic_q.txt relative to the working folder, here the project's. */
	@Test
	public void cq2sparqlWritesOneParsedQueryPerClause() throws Exception {
		File dir = new File("c:/tmp");
		boolean made = dir.mkdirs();
		File in = new File(dir, "nic_q.txt"), out = new File(dir, "nic_q.sparql");
		try {
			Files.copy(Paths.get("src/main/data/nic_q.txt"), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
			qa.test.CQ2SPARQL.main(new String[0]);
			List<String> lines = Files.readAllLines(out.toPath());
			assertEquals(4, lines.size());
			assertEquals("SELECT ?x ?c WHERE { ?x a :Student . ?x :attends ?c }", lines.get(1));
			for (String line : lines) QueryFactory.create("PREFIX : <" + U + "> " + line);
		} finally {
			if (made) {
				in.delete();
				out.delete();
				dir.delete();
				dir.getParentFile().delete();
			}
		}
	}

	@Test
	public void sparql2cqRefusesOptionalFilterUnionAndPredicateVariables() {
		for (String where : new String[] {"?x a <A> OPTIONAL { ?x <p> ?y }", "?x <p> ?y FILTER (?x != ?y)",
				"{ ?x a <A> } UNION { ?x a <B> }", "?x ?p ?y"}) {
			try {
				RDFSource.SPARQL2CQ("SELECT ?x WHERE { " + where + " }");
				fail(where);
			} catch (Exception e) {
				assertEquals("NOT SUPPORTED", e.getMessage());
			}
		}
	}
}
