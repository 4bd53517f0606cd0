/*
 * Base for Jena-backed RDF sources, and home of two static helpers. jenaQuery runs a SPARQL SELECT
 * over a local model and flattens the solutions into QueryResult rows; OWLSource and RDFFileSource
 * reuse it. SPARQL2CQ works the other way: it parses a SELECT into a conjunctive Clause whose head
 * is the query predicate over the projected variables, and process fills the body with one atom
 * per triple pattern. Subclasses get SPARQLifyer as their query writer and return themselves as
 * the data source.
 */
package common.db;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.sparql.core.TriplePath;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.Element1;
import com.hp.hpl.jena.sparql.syntax.ElementAssign;
import com.hp.hpl.jena.sparql.syntax.ElementBind;
import com.hp.hpl.jena.sparql.syntax.ElementDataset;
import com.hp.hpl.jena.sparql.syntax.ElementFetch;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementMinus;
import com.hp.hpl.jena.sparql.syntax.ElementNamedGraph;
import com.hp.hpl.jena.sparql.syntax.ElementOptional;
import com.hp.hpl.jena.sparql.syntax.ElementPathBlock;
import com.hp.hpl.jena.sparql.syntax.ElementService;
import com.hp.hpl.jena.sparql.syntax.ElementSubQuery;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Constant;
import common.lp.Predicate;
import common.lp.Term;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.List;

public abstract class RDFSource extends DataSource implements Queryfiable
{
    public Queryfyer getQueryfyer() {return new SPARQLifyer();}
    
    public DataSource getDataSource() throws Exception {return this;}
    
    /**
     * Only SELECT queries work here: QueryFactory.create throws on bad syntax before any execution
     * exists, and execSelect throws for other query forms.
     */
    public static ArrayList<QueryResult> jenaQuery(String query, Model model) throws Exception
    {
        ArrayList<QueryResult> res = new ArrayList<QueryResult>();
        QueryExecution stmt = QueryExecutionFactory.create(QueryFactory.create(query), model);
        try
        {
            ResultSet rs = stmt.execSelect();
            List<String> args = rs.getResultVars();
            // The projected variables fix the row width, so every QueryResult has one slot per
            // variable, in projection order.
            int size = args.size();
            while (rs.hasNext()) 
            {
                QuerySolution sol = rs.nextSolution();
                QueryResult r = new QueryResult(size);
                for (int i = 0; i < size; i++) 
                {
                    // An unbound variable gives the empty string, as SQL NULL does in SQLSource.
                    RDFNode node = sol.get(args.get(i));
                    r.set(i, node != null ? node.toString() : "");
                }
                res.add(r);
            }
        }
        finally
        {
            // Closed only after all rows are copied into QueryResult objects, since the result
            // set depends on the open execution; a failed query closes it too.
            stmt.close();
        }
        return res;
    }
    
    /**
     * Any failure while building the head or body, including every construct that process rejects,
     * is rethrown as a plain "NOT SUPPORTED" and the specific message is dropped; a non-SELECT
     * query fails the same way before the try.
     */
    public static Clause SPARQL2CQ(String sparql) throws Exception 
    {
        Query q = QueryFactory.create(sparql);
        ArrayList<Atom> body = new ArrayList<Atom>();
        if (!q.isSelectType()) throw new Exception("NOT SUPPORTED");
        try 
        {
            process(q.getQueryPattern(), body);
            // For SELECT ?a ?b WHERE { ?a <p> ?b }, the head becomes the query predicate of arity
            // 2 over variables a and b, and the body is one binary atom.
            List<Var> vars = q.getProjectVars();
            Term[] ht = new Term[vars.size()];
            for (int i = 0; i < vars.size(); i++) ht[i] = new Variable(vars.get(i).getName());
            return new Clause(new Atom(new Predicate(Predicate.QUERY_PREDICATE_NAME,ht.length), ht), body);
        } 
        catch (Exception e) 
        {
            throw new Exception("NOT SUPPORTED");
        }
    }
    
    /**
     * Walks a query pattern and appends atoms to body in pattern order. Groups recurse into their
     * children, and each construct listed below aborts with an exception that names it.
     */
    public static void process(Element el, ArrayList<Atom> body) throws Exception 
    {
        // Element1 instances are skipped without adding atoms, and because this test runs first,
        // no subtype of Element1 reaches the later branches; element types not listed at all are
        // skipped too.
        if (el instanceof Element1);
        else if (el instanceof ElementAssign) throw new Exception("Assign");
        else if (el instanceof ElementBind) throw new Exception("Bind");
        else if (el instanceof ElementDataset) throw new Exception("Dataset");
        else if (el instanceof ElementFetch) throw new Exception("Fetch");
        else if (el instanceof ElementFilter) throw new Exception("Filter Expression");
        else if (el instanceof ElementGroup) 
        {
            for (Element ell : ((ElementGroup) el).getElements()) process(ell, body);
        } 
        else if (el instanceof ElementMinus) throw new Exception("Minus");
        else if (el instanceof ElementNamedGraph) throw new Exception("Named Graph");
        else if (el instanceof ElementOptional) throw new Exception("Optional");
        else if (el instanceof ElementPathBlock) 
        {
            ElementPathBlock epb = (ElementPathBlock) el;
            for (TriplePath tp : epb.getPattern().getList()) 
            {
                Node pred = tp.getPredicate();
                Node subj = tp.getSubject();
                Node obj = tp.getObject();
                // Variables become Variable terms under their bare name, literals become Constant
                // terms from their string form, and URIs become Constant terms wrapped in angle
                // brackets; any other node kind leaves the term null.
                Term subjTerm = null;
                if (subj.isVariable()) subjTerm = new Variable(subj.getName());
                else if (subj.isLiteral()) subjTerm = new Constant(subj.toString());
                else if (subj.isURI()) subjTerm = new Constant("<"+subj.toString()+">");
                Term objTerm = null;
                if (obj.isVariable()) objTerm = new Variable(obj.getName());
                else if (obj.isLiteral()) objTerm = new Constant(obj.toString());
                else if (obj.isURI()) objTerm = new Constant("<"+obj.toString()+">");
                // A variable predicate is rejected because each atom needs a fixed predicate name.
                String predName = null;
                if (pred.isVariable()) throw new Exception("Predicate variable");
                else if (pred.isLiteral()) predName = pred.toString();
                else if (pred.isURI()) predName = "<" + pred.toString() + ">";
                // An rdf:type triple becomes a unary atom on the subject, named by the object
                // term's string form; any other predicate gives a binary atom over subject and
                // object.
                if (predName.equals("<http://www.w3.org/1999/02/22-rdf-syntax-ns#type>")) body.add(new Atom(new Predicate(objTerm.toString(), 1), subjTerm));
                else body.add(new Atom(new Predicate(predName, 2), subjTerm, objTerm));
            }
        } 
        else if (el instanceof ElementService) throw new Exception("Service");
        else if (el instanceof ElementSubQuery) throw new Exception("SubQuery");
        else if (el instanceof ElementTriplesBlock) throw new Exception("TriplesBlock");
        else if (el instanceof ElementUnion) throw new Exception("Union");
    }
}
