package qa.owl;

import common.dl.LoadedOntology;
import common.lp.Atom;
import common.lp.AtomArray;
import common.lp.Clause;
import common.lp.Function;
import common.lp.FunctionalTerm;
import common.lp.Predicate;
import common.lp.Term;
import common.lp.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLEquivalentObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLInverseObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiomSetShortCut;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiomShortCut;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSymmetricObjectPropertyAxiom;

import qa.lp.theory.FCTheory;

/**
 * The translation of an OWL 2 ontology into a logic program. Class axioms (equivalences, domains
 * and ranges through their subclass forms) and role inclusions (equivalent, inverse and symmetric
 * properties through theirs) become clauses over the variables ?x and ?y, with a fresh function
 * symbol for every existential on the right.
 * <p>
 * ELHI: conjunctions and existentials on both sides, e.g. A ⊑ ∃R.B gives R(?x, f(?x)) <- A(?x) and
 * B(f(?x)) <- A(?x), ∃R.B ⊑ A gives A(?x) <- R(?x, ?y), B(?y); deeper fillers get fresh AUX
 * predicates, so function terms stay at depth 1 and bodies one role deep.
 * <p>
 * DL-Lite: one body atom per clause (A, ∃R or ∃R⁻ on the left) and no function term in a concept
 * head; A ⊑ ∃R.B goes through a fresh AUX role P: P(?x, f(?x)) <- A(?x), R(?x, ?y) <- P(?x, ?y),
 * B(?x) <- P(?y, ?x).
 * <p>
 * Axioms outside the language are listed as ignored; assertions are skipped.
 */
public class OWL2LogicTheory {

	private LoadedOntology ontology;
	private boolean elhi;
	private FCTheory theory = new FCTheory();
	private ArrayList<OWLAxiom> ignored = new ArrayList<OWLAxiom>();
	private ArrayList<OWLAxiom> used = new ArrayList<OWLAxiom>();

	/**
	 * The clauses of the axiom being translated; they enter the theory only if all of it fits.
	 */
	private ArrayList<Clause> clauses;
	private Variable x = new Variable("x");
	private int auxCount = 0;
	private int functionCount = 0;

	public OWL2LogicTheory(LoadedOntology ontology, boolean elhi) {
		this.ontology = ontology;
		this.elhi = elhi;
		// Sorted, so the AUX and function numbering is the same on every run.
		ArrayList<OWLAxiom> axioms = new ArrayList<OWLAxiom>(ontology.getOntology().getLogicalAxioms());
		Collections.sort(axioms);
		for (OWLAxiom axiom : axioms)
			if (!axiom.isOfType(AxiomType.ABoxAxiomTypes))
				translate(axiom);
	}

	public FCTheory getTheory() {
		return theory;
	}

	public ArrayList<OWLAxiom> getIgnoredAxioms() {
		return ignored;
	}

	/**
	 * A new ontology of the axioms translated (the parts of an axiom that was only partly
	 * translated), with the declarations of their classes and properties.
	 */
	public OWLOntology getUsedOntology(OWLOntologyManager manager) throws OWLOntologyCreationException {
		Set<OWLAxiom> axioms = new HashSet<OWLAxiom>(used);
		for (OWLAxiom axiom : used)
			for (OWLEntity e : axiom.getSignature())
				if (!e.isBuiltIn())
					axioms.add(manager.getOWLDataFactory().getOWLDeclarationAxiom(e));
		return manager.createOntology(axioms);
	}

	/**
	 * Splits the axiom into subclass and subproperty axioms and translates each part.
	 */
	private void translate(OWLAxiom axiom) {
		Collection<? extends OWLAxiom> parts;
		if (axiom instanceof OWLSubClassOfAxiom || axiom instanceof OWLSubObjectPropertyOfAxiom)
			parts = Collections.singleton(axiom);
		else if (axiom instanceof OWLObjectPropertyRangeAxiom) {
			// The OWL API gives a range as a universal; here it is ∃R⁻ ⊑ C.
			OWLObjectPropertyRangeAxiom r = (OWLObjectPropertyRangeAxiom) axiom;
			OWLDataFactory df = ontology.getOntology().getOWLOntologyManager().getOWLDataFactory();
			parts = Collections.singleton(df.getOWLSubClassOfAxiom(
					df.getOWLObjectSomeValuesFrom(r.getProperty().getInverseProperty(), df.getOWLThing()), r.getRange()));
		} else if (axiom instanceof OWLSubClassOfAxiomShortCut)
			parts = Collections.singleton(((OWLSubClassOfAxiomShortCut) axiom).asOWLSubClassOfAxiom());
		else if (axiom instanceof OWLSubClassOfAxiomSetShortCut)
			parts = ((OWLSubClassOfAxiomSetShortCut) axiom).asOWLSubClassOfAxioms();
		else if (axiom instanceof OWLEquivalentObjectPropertiesAxiom)
			parts = ((OWLEquivalentObjectPropertiesAxiom) axiom).asSubObjectPropertyOfAxioms();
		else if (axiom instanceof OWLInverseObjectPropertiesAxiom)
			parts = ((OWLInverseObjectPropertiesAxiom) axiom).asSubObjectPropertyOfAxioms();
		else if (axiom instanceof OWLSymmetricObjectPropertyAxiom)
			parts = ((OWLSymmetricObjectPropertyAxiom) axiom).asSubPropertyAxioms();
		else
			parts = Collections.emptySet();
		ArrayList<OWLAxiom> done = new ArrayList<OWLAxiom>();
		ArrayList<OWLAxiom> failed = new ArrayList<OWLAxiom>();
		for (OWLAxiom part : parts) {
			clauses = new ArrayList<Clause>();
			if (translatePart(part)) {
				for (Clause c : clauses)
					theory.addClause(c);
				done.add(part);
			} else
				failed.add(part);
		}
		if (done.isEmpty())
			ignored.add(axiom);
		else if (failed.isEmpty())
			used.add(axiom);
		else {
			used.addAll(done);
			ignored.addAll(failed);
		}
	}

	private boolean translatePart(OWLAxiom part) {
		Variable y = new Variable("y");
		if (part instanceof OWLSubObjectPropertyOfAxiom) {
			OWLSubObjectPropertyOfAxiom r = (OWLSubObjectPropertyOfAxiom) part;
			clauses.add(new Clause(role(r.getSuperProperty(), x, y), role(r.getSubProperty(), x, y)));
			return true;
		}
		OWLSubClassOfAxiom axiom = (OWLSubClassOfAxiom) part;
		ArrayList<Atom> body = new ArrayList<Atom>();
		if (!body(axiom.getSubClass(), x, body, true) || body.isEmpty() || (!elhi && body.size() > 1))
			return false;
		if (elhi && AtomArray.getVariables(body).size() > 1)
			for (OWLClassExpression d : axiom.getSuperClass().asConjunctSet())
				if (d instanceof OWLObjectSomeValuesFrom) {
					// A function term is made from ?x alone: the body goes into an AUX concept first.
					Predicate p = newAuxPredicate(1);
					clauses.add(new Clause(new Atom(p, x), body));
					body = new ArrayList<Atom>(Arrays.asList(new Atom(p, x)));
					break;
				}
		return head(axiom.getSuperClass(), x, body);
	}

	/**
	 * Adds to body the atoms that say c holds at v. At the top level ∃R.D adds R(v, ?y) and the
	 * atoms of D at a fresh ?y; an existential below that gets an AUX concept in ELHI and is outside
	 * DL-Lite. False if c is outside the language.
	 */
	private boolean body(OWLClassExpression c, Variable v, ArrayList<Atom> body, boolean top) {
		for (OWLClassExpression d : c.asConjunctSet()) {
			if (d.isOWLThing())
				continue;
			if (d.isOWLNothing() || (d.isAnonymous() && !(d instanceof OWLObjectSomeValuesFrom)))
				return false;
			if (!d.isAnonymous())
				body.add(new Atom(predicate(d.asOWLClass(), 1), v));
			else if (top) {
				OWLObjectSomeValuesFrom e = (OWLObjectSomeValuesFrom) d;
				Variable y = newVariable(body);
				body.add(role(e.getProperty(), v, y));
				if (!body(e.getFiller(), y, body, false))
					return false;
			} else {
				if (!elhi)
					return false;
				Predicate p = newAuxPredicate(1);
				ArrayList<Atom> auxBody = new ArrayList<Atom>();
				if (!body(d, x, auxBody, true))
					return false;
				clauses.add(new Clause(new Atom(p, x), auxBody));
				body.add(new Atom(p, v));
			}
		}
		return true;
	}

	/**
	 * Adds the clauses that say d holds at t whenever body holds; t is ?x, or f(?x) in the filler of
	 * an ELHI existential. False if d is outside the language.
	 */
	private boolean head(OWLClassExpression d, Term t, Collection<Atom> body) {
		for (OWLClassExpression c : d.asConjunctSet()) {
			if (c.isOWLThing())
				continue;
			if (c.isOWLNothing() || (c.isAnonymous() && !(c instanceof OWLObjectSomeValuesFrom)))
				return false;
			if (!c.isAnonymous())
				clauses.add(new Clause(new Atom(predicate(c.asOWLClass(), 1), t), body));
			else if (t.isFunctionalTerm()) {
				// An existential in the filler of another: AUX(f(?x)) <- body, then the existential
				// from AUX(?x).
				Predicate p = newAuxPredicate(1);
				clauses.add(new Clause(new Atom(p, t), body));
				if (!head(c, x, Arrays.asList(new Atom(p, x))))
					return false;
			} else {
				OWLObjectSomeValuesFrom e = (OWLObjectSomeValuesFrom) c;
				FunctionalTerm f = new FunctionalTerm(new Function("f" + functionCount++, 1), x);
				if (elhi || e.getFiller().isOWLThing()) {
					clauses.add(new Clause(role(e.getProperty(), x, f), body));
					if (!head(e.getFiller(), f, body))
						return false;
				} else {
					Predicate p = newAuxPredicate(2);
					Variable y = new Variable("y");
					clauses.add(new Clause(new Atom(p, x, f), body));
					clauses.add(new Clause(role(e.getProperty(), x, y), new Atom(p, x, y)));
					if (!head(e.getFiller(), x, Arrays.asList(new Atom(p, y, x))))
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * The atom R(s, t) for a property R, R(t, s) for an inverse R⁻.
	 */
	private Atom role(OWLObjectPropertyExpression r, Term s, Term t) {
		r = r.getSimplified();
		Predicate p = predicate(r.getNamedProperty(), 2);
		if (r.isAnonymous())
			return new Atom(p, t, s);
		return new Atom(p, s, t);
	}

	private Predicate predicate(OWLEntity e, int arity) {
		return new Predicate(ontology.getPredicateName(e), arity);
	}

	private Predicate newAuxPredicate(int arity) {
		return new Predicate("AUX" + auxCount++, arity);
	}

	/**
	 * ?y, or ?y1, ?y2... if taken in body.
	 */
	private Variable newVariable(ArrayList<Atom> body) {
		Set<Variable> vars = AtomArray.getVariables(body);
		Variable y = new Variable("y");
		for (int i = 1; vars.contains(y); i++)
			y = new Variable("y" + i);
		return y;
	}
}
