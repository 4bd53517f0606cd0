/*
 * Classifies an OWL ontology by the description-logic constructors and axiom kinds it uses, and
 * renders the result as an expressivity name. computeOntologyExpressivity walks every axiom once
 * through handleOWLAxiom. That method dispatches on the axiom's type, sets boolean flags and hands
 * class expressions and data ranges to handleOWLPropertyRange for a recursive walk. Flags are only
 * ever switched on, so axiom order does not change them. toString reads the flags to build names
 * such as FL0, ALC or S with suffix letters, while isDLLite separately grades the axioms against
 * DLLiteLattice on first call and caches the outcome.
 */
package common.dl;

import common.math.Interval;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnonymousClassExpression;
import org.semanticweb.owlapi.model.OWLAsymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLBooleanClassExpression;
import org.semanticweb.owlapi.model.OWLCardinalityRestriction;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLClassAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataAllValuesFrom;
import org.semanticweb.owlapi.model.OWLDataCardinalityRestriction;
import org.semanticweb.owlapi.model.OWLDataComplementOf;
import org.semanticweb.owlapi.model.OWLDataExactCardinality;
import org.semanticweb.owlapi.model.OWLDataHasValue;
import org.semanticweb.owlapi.model.OWLDataMaxCardinality;
import org.semanticweb.owlapi.model.OWLDataMinCardinality;
import org.semanticweb.owlapi.model.OWLDataOneOf;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyCharacteristicAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLDatatypeRestriction;
import org.semanticweb.owlapi.model.OWLDifferentIndividualsAxiom;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointDataPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointUnionAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentDataPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLHasValueRestriction;
import org.semanticweb.owlapi.model.OWLIndividualAxiom;
import org.semanticweb.owlapi.model.OWLInverseFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLInverseObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLIrreflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLLogicalAxiom;
import org.semanticweb.owlapi.model.OWLNaryBooleanClassExpression;
import org.semanticweb.owlapi.model.OWLNaryClassAxiom;
import org.semanticweb.owlapi.model.OWLNaryDataRange;
import org.semanticweb.owlapi.model.OWLNaryIndividualAxiom;
import org.semanticweb.owlapi.model.OWLNaryPropertyAxiom;
import org.semanticweb.owlapi.model.OWLNegativeDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLNegativeObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObject;
import org.semanticweb.owlapi.model.OWLObjectAllValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectCardinalityRestriction;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectExactCardinality;
import org.semanticweb.owlapi.model.OWLObjectHasSelf;
import org.semanticweb.owlapi.model.OWLObjectHasValue;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectMaxCardinality;
import org.semanticweb.owlapi.model.OWLObjectMinCardinality;
import org.semanticweb.owlapi.model.OWLObjectOneOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyCharacteristicAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLPropertyAxiom;
import org.semanticweb.owlapi.model.OWLPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLPropertyExpression;
import org.semanticweb.owlapi.model.OWLPropertyRange;
import org.semanticweb.owlapi.model.OWLPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLQuantifiedRestriction;
import org.semanticweb.owlapi.model.OWLReflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLRestriction;
import org.semanticweb.owlapi.model.OWLSameIndividualAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubDataPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubPropertyAxiom;
import org.semanticweb.owlapi.model.OWLSubPropertyChainOfAxiom;
import org.semanticweb.owlapi.model.OWLSymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLTransitiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLUnaryPropertyAxiom;

/**
 * Built only through computeOntologyExpressivity. After it returns, the flag getters, getGCICount,
 * toString and isDLLite read the collected state, and nothing in the class clears a flag once it
 * is set.
 */
public class OntologyExpressivity {

	/**
	 * Kept so that isDLLite can read the axioms again on demand; the flag pass itself works from
	 * the ontology passed to the factory.
	 */
	private OWLOntology ontology;

	/**
	 * Counts SubClassOf axioms whose subclass is anonymous, once per such axiom handled.
	 * Disjointness, domain and irreflexive axioms that set hasConceptInclusion do not add to it.
	 */
	private int GCICount;

	/**
	 * Set by data property axioms, data property assertions, any data range met in a walk, and
	 * data restrictions; toString appends d when it is true.
	 */
	private boolean hasDataTypes;
	private boolean hasRoles;
	private boolean hasDataTypeRoles;
	private boolean hasRoleInversion;

	private boolean hasDataTypeIntersection;
	private boolean hasDataTypeUnion;
	/**
	 * These data range flags come from handleOWLPropertyRange. A data complement, a data one-of or
	 * a datatype restriction each switches on its own flag, and a data has-value also marks
	 * hasValueEnumeration.
	 */
	private boolean hasDataTypeComplement;
	private boolean hasValueEnumeration;
	private boolean hasDataTypeRestriction;

	private boolean hasConceptIntersection;
	private boolean hasConceptUnion;
	/**
	 * Atomic complement means only named classes were complemented, or a disjointness axiom had no
	 * anonymous member; hasConceptComplement covers an anonymous operand. toString needs the
	 * atomic flag, not the general one, to choose AL over FL0 or FL-.
	 */
	private boolean hasAtomicConceptComplement;
	private boolean hasConceptComplement;
	/**
	 * Set by object one-of, object has-value, and reflexive or irreflexive property axioms.
	 * Together with individual equality or inequality it yields the O letter.
	 */
	private boolean hasIndividualEnumeration;
	private boolean hasUniversalQuantification;
	/**
	 * Limited means an object some-values-from whose filler is owl:Thing, or an object property
	 * domain axiom. Any other filler sets hasExistentialQuantification instead, as does an object
	 * has-value.
	 */
	private boolean hasLimitedExistentialQuantification;
	private boolean hasExistentialQuantification;
	private boolean hasSelfRestriction;
	private boolean hasMinimumNumberRestriction;
	private boolean hasMaximumNumberRestriction;
	private boolean hasExactNumberRestriction;
	/**
	 * Qualified and unqualified variants are told apart by isQualified on the cardinality
	 * restriction. Any qualified object one gives Q in toString, which outranks N.
	 */
	private boolean hasQualifiedMinimumNumberRestriction;
	private boolean hasQualifiedMaximumNumberRestriction;
	private boolean hasQualifiedExactNumberRestriction;
	private boolean hasDataTypeUniversalQuantification;
	private boolean hasDataTypeExistentialQuantification;
	private boolean hasDataTypeMinimumNumberRestriction;
	private boolean hasDataTypeMaximumNumberRestriction;
	private boolean hasDataTypeExactNumberRestriction;
	private boolean hasDataTypeQualifiedMinimumNumberRestriction;
	private boolean hasDataTypeQualifiedMaximumNumberRestriction;
	private boolean hasDataTypeQualifiedExactNumberRestriction;

	/**
	 * Atomic inclusion comes from a subclass axiom with a named subclass, a disjointness with at
	 * most one anonymous member, or an object range or reflexive axiom. The general flag takes
	 * anonymous subclasses, disjointness with two or more anonymous members, object domains and
	 * irreflexive axioms.
	 */
	private boolean hasAtomicConceptInclusion;
	private boolean hasConceptInclusion;
	private boolean hasAtomicConceptEquality;
	private boolean hasConceptEquality;
	/**
	 * Set by a sub-object-property axiom with a named subproperty and by symmetric-property
	 * axioms. toString writes H for it unless a role chain already gave R.
	 */
	private boolean hasAtomicRoleInclusion;
	private boolean hasRoleInclusion;
	private boolean hasRoleChainInclusion;
	/**
	 * Atomic equality needs just one named property among the equivalent properties;
	 * hasRoleEquality is set only when every one of them is anonymous.
	 */
	private boolean hasAtomicRoleEquality;
	private boolean hasRoleEquality;
	private boolean hasRoleChainEquality;
	private boolean hasRoleDisjointness;
	private boolean hasRoleDomain;
	private boolean hasRoleRange;
	private boolean hasFunctionalRoles;
	private boolean hasInverseFunctionalRoles;
	private boolean hasReflexiveRoles;
	private boolean hasIrreflexiveRoles;
	private boolean hasSymmetricRoles;
	private boolean hasAntisymmetricRoles;
	private boolean hasTransitiveRoles;
	private boolean hasDataTypeRoleInclusion;
	private boolean hasDataTypeRoleEquality;
	private boolean hasDataTypeRoleDisjointness;
	private boolean hasDataTypeRoleDomain;
	private boolean hasDataTypeRoleRange;
	private boolean hasFunctionalDataTypeRoles;

	private boolean hasIndividualEquality;
	private boolean hasIndividualInequality;
	/**
	 * Class, object and negative object assertions are split by whether the class expression or
	 * property is anonymous. Data assertions and negative data assertions have one flag each and
	 * also mark hasDataTypes.
	 */
	private boolean hasAtomicConceptAssertions;
	private boolean hasConceptAssertions;
	private boolean hasAtomicRoleAssertions;
	private boolean hasRoleAssertions;
	private boolean hasNegativeAtomicRoleAssertions;
	private boolean hasNegativeRoleAssertions;
	private boolean hasDataTypeAssertions;
	private boolean hasNegativeDataTypeAssertions;

	private boolean hasFunctionalRoleChainAgreement;
	private boolean hasFunctionalRoleChainDisagreement;
	private boolean hasTerminology;
	private boolean hasCyclicTerminology;

	private boolean hasRoleIntersection;
	private boolean hasRoleUnion;
	private boolean hasAtomicRoleComplement;
	private boolean hasRoleComplement;
	private boolean hasRoleComposition;
	private boolean hasRoleTransitiveClosure;
	private boolean hasReflexiveRoleTransitiveClosure;
	private boolean hasRoleRestriction;
	private boolean hasConceptIdentity;

	/**
	 * Each fuzzy flag records that an annotation whose property IRI ends in #hasFuzziness carried
	 * a value accepted by Interval.parse. isAssertionFuzzy and isTerminologyFuzzy combine these
	 * flags for the toString prefix.
	 */
	private boolean hasFuzzyConceptAssertions;
	private boolean hasFuzzyRoleAssertions;
	private boolean hasFuzzySubClassAxioms;

	/**
	 * Cached DL-Lite grade and the flag that marks it valid. Both are filled by the first isDLLite
	 * call and never reset, so later changes to the ontology are not picked up.
	 */
	private DLLiteLattice isDLLite;
	private boolean isDLLiteComputed;

	/**
	 * Private so that every instance has gone through the axiom scan in
	 * computeOntologyExpressivity before anyone reads it.
	 */
	private OntologyExpressivity(OWLOntology ontology) {
		this.ontology = ontology;
	}

	/**
	 * Builds and fills a new instance; the explicit zero and false match Java defaults. If a fuzzy
	 * annotation is rejected, the exception propagates and no instance is returned.
	 */
	public static OntologyExpressivity computeOntologyExpressivity(OWLOntology ontology) throws Exception {
		OntologyExpressivity oe = new OntologyExpressivity(ontology);
		oe.GCICount = 0;
		oe.isDLLiteComputed = false;
		// Each axiom is handled independently. Since flags only turn on and GCICount only grows,
		// the iteration order of getAxioms does not affect the outcome.
		for (OWLAxiom axiom : ontology.getAxioms()) {
			oe.handleOWLAxiom(axiom);
		}
		return oe;
	}

	/**
	 * Public, so callers may feed further axioms into an existing instance; these update the flags
	 * but not the isDLLite grade, which reads the ontology itself. Only OWLLogicalAxiom instances
	 * are examined, so annotation and declaration axioms set nothing. The instanceof tests are
	 * ordered, so an axiom matching an earlier type is handled there only. The one explicit throw
	 * is for a malformed fuzzy annotation.
	 */
	public void handleOWLAxiom(OWLAxiom axiom) throws Exception {
		if (axiom instanceof OWLLogicalAxiom) {
			if (axiom instanceof OWLClassAxiom) {
				// Disjoint unions are classified by their count of anonymous operands, and the
				// operands are not walked. Example: operands A, B and r some C give acount 1,
				// setting hasAtomicConceptInclusion and hasConceptComplement; two anonymous
				// operands would set hasConceptInclusion instead.
				if (axiom instanceof OWLDisjointUnionAxiom) {
					// Not counted as a GCI
					int acount = 0;
					for (OWLClassExpression d : ((OWLDisjointUnionAxiom) axiom).getClassExpressions()) {
						if (d.isAnonymous()) {
							acount++;
						}
					}
					if (acount > 1) {
						hasConceptInclusion = true;
					} else {
						hasAtomicConceptInclusion = true;
					}
					if (acount >= 1) {
						hasConceptComplement = true;
					} else {
						hasAtomicConceptComplement = true;
					}
				} else if (axiom instanceof OWLNaryClassAxiom) {
					// Every operand of an n-ary class axiom is walked first, so constructor flags
					// are recorded whatever kind of n-ary axiom it is.
					Set<OWLClassExpression> descs = ((OWLNaryClassAxiom) axiom).getClassExpressions();
					for (OWLClassExpression d : descs) {
						handleOWLPropertyRange(d);
					}
					if (axiom instanceof OWLDisjointClassesAxiom) {
						// Uses the same counting as disjoint unions. DisjointClasses(A, B) has
						// acount 0 and sets the atomic inclusion and atomic complement flags;
						// DisjointClasses(A, not B, r some C) has acount 2 and sets both general
						// flags.
						int acount = 0;
						for (OWLClassExpression d : ((OWLDisjointClassesAxiom) axiom)
								.getClassExpressions()) {
							if (d.isAnonymous()) {
								acount++;
							}
						}
						if (acount > 1) {
							hasConceptInclusion = true;
						} else {
							hasAtomicConceptInclusion = true;
						}
						if (acount >= 1) {
							hasConceptComplement = true;
						} else {
							hasAtomicConceptComplement = true;
						}
					} else if (axiom instanceof OWLEquivalentClassesAxiom) {
						// One named operand is enough for atomic equality: EquivalentClasses(A, r
						// some B) stops at A. hasConceptEquality is set only when all operands are
						// anonymous.
						boolean ok = false;
						for (OWLClassExpression d : ((OWLEquivalentClassesAxiom) axiom).getClassExpressions()) {
							if (!d.isAnonymous()) {
								hasAtomicConceptEquality = true;
								ok = true;
								break;
							}
						}
						if (!ok) {
							hasConceptEquality = true;
						}
					}
				} else if (axiom instanceof OWLSubClassOfAxiom) {
					// Both sides are walked, but only an anonymous subclass makes this a GCI. So
					// SubClassOf(A, r some B) counts as atomic inclusion, while SubClassOf(r some
					// B, A) adds 1 to GCICount.
					handleOWLPropertyRange(((OWLSubClassOfAxiom) axiom).getSubClass());
					handleOWLPropertyRange(((OWLSubClassOfAxiom) axiom).getSuperClass());
					if (((OWLSubClassOfAxiom) axiom).getSubClass().isAnonymous()) {
						hasConceptInclusion = true;
						GCICount++;
					} else {
						hasAtomicConceptInclusion = true;
					}
					// Skipped once a valid fuzzy subclass annotation has been found, so
					// annotations on later subclass axioms are not parsed. The cast to OWLLiteral
					// sits inside the try, so a non-literal value is reported as an invalid fuzzy
					// annotation, just like an unparsable interval.
					if (!hasFuzzySubClassAxioms) {
						Set<OWLAnnotation> annotations = ((OWLSubClassOfAxiom) axiom).getAnnotations();
						if (annotations != null) {
							Iterator<OWLAnnotation> iter = annotations.iterator();
							while (iter.hasNext()) {
								OWLAnnotation annotation = iter.next();
								if (annotation.getProperty().getIRI().toString().endsWith("#hasFuzziness")) {
									try {
										Interval.parse(((OWLLiteral) annotation.getValue()).getLiteral(), 0.0, 1.0);
									} catch (Exception e) {
										throw new Exception("Invalid fuzzy annotation: " + annotation.toString());
									}
									hasFuzzySubClassAxioms = true;
								}
							}
						}
					}
				}
			} else if (axiom instanceof OWLDataPropertyAxiom) {
				// Tested before the OWLPropertyAxiom branch below, so a data property axiom that
				// is also an OWLPropertyAxiom is classified here only. Domains and ranges are
				// walked; the other kinds only set flags.
				hasDataTypes = true;
				if (axiom instanceof OWLDataPropertyCharacteristicAxiom) {
					if (axiom instanceof OWLFunctionalDataPropertyAxiom) {
						hasFunctionalDataTypeRoles = true;
					}
				} else if (axiom instanceof OWLDataPropertyDomainAxiom) {
					hasDataTypeRoleDomain = true;
					handleOWLPropertyRange(((OWLDataPropertyDomainAxiom) axiom).getDomain());
				} else if (axiom instanceof OWLDataPropertyRangeAxiom) {
					hasDataTypeRoleRange = true;
					handleOWLPropertyRange(((OWLDataPropertyRangeAxiom) axiom).getRange());
				} else if (axiom instanceof OWLDisjointDataPropertiesAxiom) {
					hasDataTypeRoleDisjointness = true;
				} else if (axiom instanceof OWLEquivalentDataPropertiesAxiom) {
					hasDataTypeRoleEquality = true;
				} else if (axiom instanceof OWLSubDataPropertyOfAxiom) {
					hasDataTypeRoleInclusion = true;
				}
			} else if (axiom instanceof OWLIndividualAxiom) {
				if (axiom instanceof OWLClassAssertionAxiom) {
					// An anonymous class expression counts as a general concept assertion. The
					// expression is walked after the fuzzy check, so a rejected annotation throws
					// before its constructors are recorded.
					if (((OWLClassAssertionAxiom) axiom).getClassExpression().isAnonymous()) {
						hasConceptAssertions = true;
					} else {
						hasAtomicConceptAssertions = true;
					}
					if (!hasFuzzyConceptAssertions) {
						Set<OWLAnnotation> annotations = ((OWLClassAssertionAxiom) axiom).getAnnotations();
						if (annotations != null) {
							Iterator<OWLAnnotation> iter = annotations.iterator();
							while (iter.hasNext()) {
								OWLAnnotation annotation = iter.next();
								if (annotation.getProperty().getIRI().toString().endsWith("#hasFuzziness")) {
									try {
										Interval.parse(((OWLLiteral) annotation.getValue()).getLiteral(), 0.0, 1.0);
									} catch (Exception e) {
										throw new Exception("Invalid fuzzy annotation: " + annotation.toString());
									}
									hasFuzzyConceptAssertions = true;
								}
							}
						}
					}
					handleOWLPropertyRange(((OWLClassAssertionAxiom) axiom).getClassExpression());
				} else if (axiom instanceof OWLNaryIndividualAxiom) {
					// Same-individual and different-individuals axioms feed the O letter in
					// toString, together with hasIndividualEnumeration.
					if (axiom instanceof OWLDifferentIndividualsAxiom) {
						hasIndividualInequality = true;
					} else if (axiom instanceof OWLSameIndividualAxiom) {
						hasIndividualEquality = true;
					}
				} else if (axiom instanceof OWLPropertyAssertionAxiom) {
					// Positive and negative data assertions only mark data use. Object assertions
					// are split by whether the property expression is anonymous, so an assertion
					// on an inverse property sets hasRoleAssertions.
					if (axiom instanceof OWLDataPropertyAssertionAxiom) {
						hasDataTypes = true;
						hasDataTypeAssertions = true;
					} else if (axiom instanceof OWLNegativeDataPropertyAssertionAxiom) {
						hasDataTypes = true;
						hasNegativeDataTypeAssertions = true;
					} else if (axiom instanceof OWLNegativeObjectPropertyAssertionAxiom) {
						if (((OWLNegativeObjectPropertyAssertionAxiom) axiom)
								.getProperty().isAnonymous()) {
							hasNegativeRoleAssertions = true;
						} else {
							hasNegativeAtomicRoleAssertions = true;
						}
					} else if (axiom instanceof OWLObjectPropertyAssertionAxiom) {
						if (((OWLObjectPropertyAssertionAxiom) axiom).getProperty()
								.isAnonymous()) {
							hasRoleAssertions = true;
						} else {
							hasAtomicRoleAssertions = true;
						}
					}
					// Only positive object property assertions are checked for fuzziness; data and
					// negative assertions never set hasFuzzyRoleAssertions. Parsing and error
					// handling follow the subclass case.
					if (!hasFuzzyRoleAssertions && axiom instanceof OWLObjectPropertyAssertionAxiom) {
						Set<OWLAnnotation> annotations = ((OWLObjectPropertyAssertionAxiom) axiom).getAnnotations();
						if (annotations != null) {
							Iterator<OWLAnnotation> iter = annotations.iterator();
							while (iter.hasNext()) {
								OWLAnnotation annotation = iter.next();
								if (annotation.getProperty().getIRI().toString().endsWith("#hasFuzziness")) {
									try {
										Interval.parse(((OWLLiteral) annotation.getValue()).getLiteral(), 0.0, 1.0);
									} catch (Exception e) {
										throw new Exception("Invalid fuzzy annotation: " + annotation.toString());
									}
									hasFuzzyRoleAssertions = true;
								}
							}
						}
					}
					// handleOWLObject acts only on axioms, class expressions and property
					// expressions, so an individual or literal object sets nothing here.
					handleOWLObject(((OWLPropertyAssertionAxiom) axiom).getObject());
				}
			} else if (axiom instanceof OWLPropertyAxiom) {
				// N-ary property axioms are matched first, so disjoint and equivalent properties
				// of the n-ary kind are handled here. The OWLObjectPropertyAxiom branch repeats
				// the same flag logic for axioms that only match there.
				if (axiom instanceof OWLNaryPropertyAxiom) {
					if (axiom instanceof OWLDisjointDataPropertiesAxiom) {
						hasDataTypes = true;
						hasDataTypeRoleDisjointness = true;
					} else if (axiom instanceof OWLDisjointObjectPropertiesAxiom) {
						hasRoleDisjointness = true;
					} else if (axiom instanceof OWLEquivalentDataPropertiesAxiom) {
						hasDataTypes = true;
						hasDataTypeRoleEquality = true;
					} else if (axiom instanceof OWLEquivalentObjectPropertiesAxiom) {
						// As with classes, one named property among the equivalents gives atomic
						// equality; hasRoleEquality needs all of them to be anonymous.
						boolean ok = false;
						for (OWLObjectPropertyExpression d : ((OWLEquivalentObjectPropertiesAxiom) axiom)
								.getProperties()) {
							if (!d.isAnonymous()) {
								hasAtomicRoleEquality = true;
								ok = true;
								break;
							}
						}
						if (!ok) {
							hasRoleEquality = true;
						}
					} else if (axiom instanceof OWLInverseObjectPropertiesAxiom) {
						hasRoleInversion = true;
					}
				} else if (axiom instanceof OWLObjectPropertyAxiom) {
					if (axiom instanceof OWLDisjointObjectPropertiesAxiom) {
						hasRoleDisjointness = true;
					} else if (axiom instanceof OWLEquivalentObjectPropertiesAxiom) {
						boolean ok = false;
						for (OWLObjectPropertyExpression d : ((OWLEquivalentObjectPropertiesAxiom) axiom)
								.getProperties()) {
							if (!d.isAnonymous()) {
								hasAtomicRoleEquality = true;
								ok = true;
								break;
							}
						}
						if (!ok) {
							hasRoleEquality = true;
						}
					} else if (axiom instanceof OWLInverseObjectPropertiesAxiom) {
						hasRoleInversion = true;
					} else if (axiom instanceof OWLSubPropertyChainOfAxiom) {
						hasRoleChainInclusion = true;
					} else if (axiom instanceof OWLObjectPropertyCharacteristicAxiom) {
						if (axiom instanceof OWLAsymmetricObjectPropertyAxiom) {
							hasAntisymmetricRoles = true;
						} else if (axiom instanceof OWLFunctionalObjectPropertyAxiom) {
							hasFunctionalRoles = true;
						} else if (axiom instanceof OWLInverseFunctionalObjectPropertyAxiom) {
							hasInverseFunctionalRoles = true;
						} else if (axiom instanceof OWLIrreflexiveObjectPropertyAxiom) {
							// Irreflexivity also marks individual enumeration and general
							// inclusion, and reflexivity marks enumeration and atomic inclusion,
							// so either one adds O to the name.
							hasIrreflexiveRoles = true;
							hasIndividualEnumeration = true;
							hasConceptInclusion = true;
						} else if (axiom instanceof OWLReflexiveObjectPropertyAxiom) {
							hasReflexiveRoles = true;
							hasIndividualEnumeration = true;
							hasAtomicConceptInclusion = true;
						} else if (axiom instanceof OWLSymmetricObjectPropertyAxiom) {
							hasSymmetricRoles = true;
							hasRoleInversion = true;
							hasAtomicRoleInclusion = true;
						} else if (axiom instanceof OWLTransitiveObjectPropertyAxiom) {
							hasTransitiveRoles = true;
						}
					} else if (axiom instanceof OWLObjectPropertyDomainAxiom) {
						// A domain axiom marks limited existential quantification and general
						// inclusion, and a range axiom marks universal quantification and atomic
						// inclusion. Example: if the only axioms are an object range and an object
						// domain over named classes, the universal and limited existential flags
						// are set but atomic complement is not, so toString yields FL-.
						hasRoleDomain = true;
						hasLimitedExistentialQuantification = true;
						hasConceptInclusion = true;
						handleOWLPropertyRange(((OWLObjectPropertyDomainAxiom) axiom).getDomain());
					} else if (axiom instanceof OWLObjectPropertyRangeAxiom) {
						hasRoleRange = true;
						hasUniversalQuantification = true;
						hasAtomicConceptInclusion = true;
						handleOWLPropertyRange(((OWLObjectPropertyRangeAxiom) axiom).getRange());
					} else if (axiom instanceof OWLSubObjectPropertyOfAxiom) {
						// Only the subproperty side decides between general and atomic role
						// inclusion; the superproperty is not inspected.
						if (((OWLSubObjectPropertyOfAxiom) axiom).getSubProperty()
								.isAnonymous()) {
							hasRoleInclusion = true;
						} else {
							hasAtomicRoleInclusion = true;
						}
					}
				} else if (axiom instanceof OWLSubPropertyAxiom) {
					if (axiom instanceof OWLSubDataPropertyOfAxiom) {
						hasDataTypeRoleInclusion = true;
					} else if (axiom instanceof OWLSubObjectPropertyOfAxiom) {
						if (((OWLSubObjectPropertyOfAxiom) axiom).getSubProperty()
								.isAnonymous()) {
							hasRoleInclusion = true;
						} else {
							hasAtomicRoleInclusion = true;
						}
					}
				} else if (axiom instanceof OWLUnaryPropertyAxiom) {
					// The unary branch repeats the characteristic, domain and range logic for
					// axioms not caught by an earlier branch. Domain and range expressions are
					// walked for both data and object properties.
					if (axiom instanceof OWLDataPropertyCharacteristicAxiom) {
						hasDataTypes = true;
						if (axiom instanceof OWLFunctionalDataPropertyAxiom) {
							hasFunctionalDataTypeRoles = true;
						}
					} else if (axiom instanceof OWLObjectPropertyCharacteristicAxiom) {
						if (axiom instanceof OWLAsymmetricObjectPropertyAxiom) {
							hasAntisymmetricRoles = true;
						} else if (axiom instanceof OWLFunctionalObjectPropertyAxiom) {
							hasFunctionalRoles = true;
						} else if (axiom instanceof OWLInverseFunctionalObjectPropertyAxiom) {
							hasInverseFunctionalRoles = true;
						} else if (axiom instanceof OWLIrreflexiveObjectPropertyAxiom) {
							hasIrreflexiveRoles = true;
							hasIndividualEnumeration = true;
							hasConceptInclusion = true;
						} else if (axiom instanceof OWLReflexiveObjectPropertyAxiom) {
							hasReflexiveRoles = true;
							hasIndividualEnumeration = true;
							hasAtomicConceptInclusion = true;
						} else if (axiom instanceof OWLSymmetricObjectPropertyAxiom) {
							hasSymmetricRoles = true;
							hasRoleInversion = true;
							hasAtomicRoleInclusion = true;
						} else if (axiom instanceof OWLTransitiveObjectPropertyAxiom) {
							hasTransitiveRoles = true;
						}
					} else if (axiom instanceof OWLPropertyDomainAxiom) {
						if (axiom instanceof OWLDataPropertyDomainAxiom) {
							hasDataTypes = true;
							hasDataTypeRoleDomain = true;
						} else if (axiom instanceof OWLObjectPropertyDomainAxiom) {
							hasRoleDomain = true;
							hasLimitedExistentialQuantification = true;
							hasConceptInclusion = true;
						}
						handleOWLPropertyRange(((OWLPropertyDomainAxiom) axiom).getDomain());
					} else if (axiom instanceof OWLPropertyRangeAxiom) {
						if (axiom instanceof OWLDataPropertyRangeAxiom) {
							hasDataTypeRoleRange = true;
						} else if (axiom instanceof OWLObjectPropertyRangeAxiom) {
							hasRoleRange = true;
							hasUniversalQuantification = true;
							hasAtomicConceptInclusion = true;
						}
						handleOWLPropertyRange(((OWLPropertyRangeAxiom) axiom).getRange());
					}
				}
			}
		}
	}

	/**
	 * Routes an assertion's object: axioms go back to handleOWLAxiom, class expressions go to the
	 * walker, and an inverse property expression sets hasRoleInversion. Every other object is
	 * ignored.
	 */
	private void handleOWLObject(OWLObject o) throws Exception {
		if (o instanceof OWLAxiom) {
			handleOWLAxiom((OWLAxiom) o);
		} else if (o instanceof OWLClassExpression) {
			handleOWLPropertyRange((OWLClassExpression) o);
		} else if (o instanceof OWLPropertyExpression) {
			if (o instanceof OWLObjectInverseOf) {
				hasRoleInversion = true;
			}
		}
	}

	/**
	 * Recursive walker shared by all the axiom handlers. Data ranges set hasDataTypes and their
	 * own flags without descending further. For class expressions it recurses into boolean
	 * operands, a complement's operand and a quantified restriction's filler. Named classes set
	 * nothing, and a restriction's property is never inspected, so r some A and inverse(r) some A
	 * set the same flags.
	 */
	private void handleOWLPropertyRange(OWLPropertyRange desc) {
		if (desc instanceof OWLDataRange) {
			hasDataTypes = true;
			if (desc instanceof OWLDataComplementOf) {
				hasDataTypeComplement = true;
			} else if (desc instanceof OWLDataOneOf) {
				hasValueEnumeration = true;
			} else if (desc instanceof OWLDatatype) {
			} else if (desc instanceof OWLDatatypeRestriction) {
				hasDataTypeRestriction = true;
			} else if (desc instanceof OWLNaryDataRange) {
			}
		} else if (desc instanceof OWLClassExpression) {
			if (desc instanceof OWLAnonymousClassExpression) {
				if (desc instanceof OWLBooleanClassExpression) {
					if (desc instanceof OWLNaryBooleanClassExpression) {
						// Intersection and union each mark only their own flag, but every operand
						// is walked, so A and (not B) also sets hasAtomicConceptComplement.
						if (desc instanceof OWLObjectIntersectionOf) {
							hasConceptIntersection = true;
						} else if (desc instanceof OWLObjectUnionOf) {
							hasConceptUnion = true;
						}
						for (OWLClassExpression s : ((OWLNaryBooleanClassExpression) desc).getOperands()) {
							handleOWLPropertyRange(s);
						}
					} else if (desc instanceof OWLObjectComplementOf) {
						// The operand decides the kind: not A is atomic and not (A or B) is
						// general. The operand is walked afterwards, so a union inside it is
						// recorded too.
						if (((OWLObjectComplementOf) desc).getOperand().isAnonymous()) {
							hasConceptComplement = true;
						} else {
							hasAtomicConceptComplement = true;
						}
						handleOWLPropertyRange(((OWLObjectComplementOf) desc).getOperand());
					}
				} else if (desc instanceof OWLObjectOneOf) {
					hasIndividualEnumeration = true;
				} else if (desc instanceof OWLRestriction) {
					// A has-value restriction sets the flags of an existential over an
					// enumeration. A data has-value marks value enumeration and data existential;
					// an object has-value marks individual enumeration and full existential.
					if (desc instanceof OWLHasValueRestriction) {
						if (desc instanceof OWLDataHasValue) {
							hasDataTypes = true;
							hasValueEnumeration = true;
							hasDataTypeExistentialQuantification = true;
						} else if (desc instanceof OWLObjectHasValue) {
							hasIndividualEnumeration = true;
							hasExistentialQuantification = true;
						}
					} else if (desc instanceof OWLObjectHasSelf) {
						hasSelfRestriction = true;
					} else if (desc instanceof OWLQuantifiedRestriction) {
						// Data and object cardinalities are split by kind and by isQualified into
						// twelve flags. The getters further down OR these into the N, Q and data
						// variants.
						if (desc instanceof OWLCardinalityRestriction) {
							if (desc instanceof OWLDataCardinalityRestriction) {
								hasDataTypes = true;
								if (desc instanceof OWLDataExactCardinality) {
									if (((OWLCardinalityRestriction) desc).isQualified()) {
										hasDataTypeQualifiedExactNumberRestriction = true;
									} else {
										hasDataTypeExactNumberRestriction = true;
									}
								} else if (desc instanceof OWLDataMaxCardinality) {
									if (((OWLCardinalityRestriction) desc).isQualified()) {
										hasDataTypeQualifiedMaximumNumberRestriction = true;
									} else {
										hasDataTypeMaximumNumberRestriction = true;
									}
								} else if (desc instanceof OWLDataMinCardinality) {
									if (((OWLCardinalityRestriction) desc).isQualified()) {
										hasDataTypeQualifiedMinimumNumberRestriction = true;
									} else {
										hasDataTypeMinimumNumberRestriction = true;
									}
								}
							} else if (desc instanceof OWLObjectCardinalityRestriction) {
								if (desc instanceof OWLObjectExactCardinality) {
									if (((OWLCardinalityRestriction) desc).isQualified()) {
										hasQualifiedExactNumberRestriction = true;
									} else {
										hasExactNumberRestriction = true;
									}
								} else if (desc instanceof OWLObjectMaxCardinality) {
									if (((OWLCardinalityRestriction) desc).isQualified()) {
										hasQualifiedMaximumNumberRestriction = true;
									} else {
										hasMaximumNumberRestriction = true;
									}
								} else if (desc instanceof OWLObjectMinCardinality) {
									if (((OWLCardinalityRestriction) desc).isQualified()) {
										hasQualifiedMinimumNumberRestriction = true;
									} else {
										hasMinimumNumberRestriction = true;
									}
								}
							}
						} else if (desc instanceof OWLDataAllValuesFrom) {
							hasDataTypes = true;
							hasDataTypeUniversalQuantification = true;
						} else if (desc instanceof OWLDataSomeValuesFrom) {
							hasDataTypes = true;
							hasDataTypeExistentialQuantification = true;
						} else if (desc instanceof OWLObjectAllValuesFrom) {
							hasUniversalQuantification = true;
						} else if (desc instanceof OWLObjectSomeValuesFrom) {
							// Only an owl:Thing filler counts as limited. r some A sets
							// hasExistentialQuantification, which toString uses for EL, for E, or,
							// together with a union, for C.
							if (((OWLObjectSomeValuesFrom) desc).getFiller().isOWLThing()) {
								hasLimitedExistentialQuantification = true;
							} else {
								hasExistentialQuantification = true;
							}
						}
						// Every quantified restriction, cardinalities included, has its filler
						// walked. A data filler arrives as a data range and sets hasDataTypes.
						handleOWLPropertyRange(((OWLQuantifiedRestriction) desc).getFiller());
					}
				}
			}
		}
	}

	/** True if prop is a named object property or the inverse of one */
	private boolean isDLLiteRRole(OWLPropertyExpression prop) {
		if (prop instanceof OWLObjectProperty) {
			return true;
		} else if (prop instanceof OWLObjectInverseOf) {
			if (((OWLObjectInverseOf) prop).getInverse() instanceof OWLObjectProperty)
				return true;
		}
		return false;
	}

	/**
	 * Accepts only an unqualified existential: an object some-values-from with an owl:Thing filler
	 * over a named property or the inverse of one. r some A returns false here, even though
	 * isDLLiteCClass may accept it.
	 */
	private boolean isDLLiteExistsClass(OWLClassExpression descr) {
		if (descr instanceof OWLObjectSomeValuesFrom) {
			OWLObjectSomeValuesFrom t = (OWLObjectSomeValuesFrom) descr;
			if (!t.getFiller().isOWLThing()) {
				return false;
			} else if (isDLLiteRRole(t.getProperty())) {
				return true;
			}
		}
		return false;
	}

	private boolean isDLLiteAClass(OWLClassExpression descr) {
		return (descr instanceof OWLClass);
	}

	/**
	 * Grades a class for the left-hand side. Named classes and unqualified existentials give ALL.
	 * An intersection gives FR when every operand grades above NONE, e.g. A and (r some
	 * owl:Thing), and NONE as soon as one operand fails. Any other expression gives NONE.
	 */
	private DLLiteLattice isDLLiteBClass(OWLClassExpression descr) {
		if (isDLLiteAClass(descr))
			return DLLiteLattice.ALL;
		if (isDLLiteExistsClass(descr))
			return DLLiteLattice.ALL;
		if (descr instanceof OWLObjectIntersectionOf) {
			Set<OWLClassExpression> op = ((OWLObjectIntersectionOf) descr).getOperands();
			for (OWLClassExpression o : op) {
				if (isDLLiteBClass(o).equals(DLLiteLattice.NONE))
					return DLLiteLattice.NONE;
			}
			return DLLiteLattice.FR;
		}
		return DLLiteLattice.NONE;
	}

	/**
	 * Grades a class for the right-hand side. ALL covers named classes, their complements,
	 * unqualified existentials and complements of those. r some A over a named or inverse-of-named
	 * role gives R. An intersection meets its operands' grades starting from ALL and returns NONE
	 * once the running value is NONE. Everything else is NONE.
	 */
	private DLLiteLattice isDLLiteCClass(OWLClassExpression descr) {
		// class names can be seen as all
		if (isDLLiteAClass(descr))
			return DLLiteLattice.ALL;
		if (descr instanceof OWLObjectComplementOf) {
			if (isDLLiteAClass(((OWLObjectComplementOf) descr).getOperand()))
				return DLLiteLattice.ALL;
		}
		if (isDLLiteExistsClass(descr))
			return DLLiteLattice.ALL;
		// A qualified existential whose filler is not a named class is rejected at once. One with
		// a named filler but an unsupported property falls through to the final NONE.
		if (descr instanceof OWLObjectSomeValuesFrom) {
			OWLObjectSomeValuesFrom t = (OWLObjectSomeValuesFrom) descr;
			if (!isDLLiteAClass(t.getFiller()))
				return DLLiteLattice.NONE;
			if (isDLLiteRRole(t.getProperty())) {
				return DLLiteLattice.R;
			}
		}
		if (descr instanceof OWLObjectComplementOf) {
			if (isDLLiteExistsClass(((OWLObjectComplementOf) descr).getOperand()))
				return DLLiteLattice.ALL;
		}
		if (descr instanceof OWLObjectIntersectionOf) {
			Set<OWLClassExpression> op = ((OWLObjectIntersectionOf) descr).getOperands();
			DLLiteLattice lat = DLLiteLattice.ALL;
			for (OWLClassExpression o : op) {
				lat = lat.meet(isDLLiteCClass(o));
				if (lat.equals(DLLiteLattice.NONE))
					return DLLiteLattice.NONE;
			}
			return lat;
		}
		return DLLiteLattice.NONE;
	}

	/**
	 * Grades one axiom by its type, and each supported type returns from its own branch. Only a
	 * subclass axiom that fails both of its tests reaches the final NONE, together with every
	 * unsupported axiom type, logical or not.
	 */
	private DLLiteLattice isDLLiteAxiom(OWLAxiom axiom) {
		if (axiom instanceof OWLSubClassOfAxiom) {
			OWLSubClassOfAxiom t = (OWLSubClassOfAxiom) axiom;
			DLLiteLattice sup = isDLLiteCClass(t.getSuperClass());
			DLLiteLattice sub = isDLLiteBClass(t.getSubClass());
			if (sup.equals(DLLiteLattice.NONE))
				return DLLiteLattice.NONE;
			// Both sides must be non-NONE for the meet to be returned directly. A union on the
			// left is handled next, but only when each of its operands is a B class; the
			// superclass still bounds the result.
			DLLiteLattice res = sup.meet(sub);
			if (!res.equals(DLLiteLattice.NONE))
				return res;

			if (t.getSubClass() instanceof OWLObjectUnionOf) {
				DLLiteLattice lat = sup;
				for (OWLClassExpression d : ((OWLObjectUnionOf) t.getSubClass()).getOperands()) {
					lat = lat.meet(isDLLiteBClass(d));
					if (lat.equals(DLLiteLattice.NONE))
						break;
				}
				return lat;
			}
		}
		// Every member is graded as a left-hand class and the grades are met from ALL, stopping
		// once the running value is NONE. A qualified existential member grades NONE on its own.
		if (axiom instanceof OWLEquivalentClassesAxiom) {
			OWLEquivalentClassesAxiom t = (OWLEquivalentClassesAxiom) axiom;
			DLLiteLattice lat = DLLiteLattice.ALL;
			for (OWLClassExpression d : t.getClassExpressions()) {
				lat = lat.meet(isDLLiteBClass(d));
				if (lat.equals(DLLiteLattice.NONE))
					break;
			}
			return lat;
		}
		if (axiom instanceof OWLDisjointClassesAxiom) {
			OWLDisjointClassesAxiom t = (OWLDisjointClassesAxiom) axiom;
			// Members that grade as left-hand classes are met into lat. At most one other member
			// is allowed, and it must be a right-hand class. Example: DisjointClasses(A, r some
			// owl:Thing, s some B) puts the first two in bDescriptions and s some B in
			// tDescriptions, whose grade R is then met in; two such members would return NONE.
			Set<OWLClassExpression> bDescriptions = new HashSet<OWLClassExpression>();
			Set<OWLClassExpression> tDescriptions = new HashSet<OWLClassExpression>();
			DLLiteLattice lat = DLLiteLattice.ALL;
			for (OWLClassExpression d : t.getClassExpressions()) {
				if (!isDLLiteBClass(d).equals(DLLiteLattice.NONE)) {
					lat = lat.meet(isDLLiteBClass(d));
					bDescriptions.add(d);
				} else
					tDescriptions.add(d);
			}
			if (tDescriptions.size() > 1)
				return DLLiteLattice.NONE;
			else if (tDescriptions.size() == 1 && isDLLiteCClass(tDescriptions.iterator().next()).equals(DLLiteLattice.NONE))
				return DLLiteLattice.NONE;
			else if (tDescriptions.size() == 1)
				lat = lat.meet(isDLLiteCClass(tDescriptions.iterator().next()));

			return lat;
		}
		// A functional named property, or the inverse of a named one, grades F; any other property
		// expression grades NONE.
		if (axiom instanceof OWLFunctionalObjectPropertyAxiom) {
			OWLFunctionalObjectPropertyAxiom t = (OWLFunctionalObjectPropertyAxiom) axiom;
			OWLPropertyExpression prop = t.getProperty();
			if (prop instanceof OWLObjectProperty)
				return DLLiteLattice.F;
			else if (prop instanceof OWLObjectInverseOf) {
				if (((OWLObjectInverseOf) prop).getInverse() instanceof OWLObjectProperty)
					return DLLiteLattice.F;
			}
			return DLLiteLattice.NONE;
		}
		// Assertions grade ALL only with a named class or a named property, so an assertion on an
		// inverse property grades NONE.
		if (axiom instanceof OWLClassAssertionAxiom) {
			if (((OWLClassAssertionAxiom) axiom).getClassExpression() instanceof OWLClass) {
				return DLLiteLattice.ALL;
			} else
				return DLLiteLattice.NONE;
		}
		if (axiom instanceof OWLObjectPropertyAssertionAxiom) {
			if (((OWLObjectPropertyAssertionAxiom) axiom).getProperty() instanceof OWLObjectProperty) {
				return DLLiteLattice.ALL;
			} else
				return DLLiteLattice.NONE;
		}
		// A role inclusion grades R only when both sides are named or inverse-of-named properties.
		if (axiom instanceof OWLSubObjectPropertyOfAxiom) {
			OWLSubObjectPropertyOfAxiom t = (OWLSubObjectPropertyOfAxiom) axiom;
			if (isDLLiteRRole(t.getSubProperty()) && isDLLiteRRole(t.getSuperProperty())) {
				return DLLiteLattice.R;
			} else
				return DLLiteLattice.NONE;
		}
		// A domain is graded as a right-hand class when the property qualifies, so a domain of not
		// A grades ALL and one of r some A grades R.
		if (axiom instanceof OWLObjectPropertyDomainAxiom) {
			OWLObjectPropertyDomainAxiom t = (OWLObjectPropertyDomainAxiom) axiom;
			if (isDLLiteRRole(t.getProperty())) {
				return isDLLiteCClass(t.getDomain());
			} else
				return DLLiteLattice.NONE;
		}
		return DLLiteLattice.NONE;
	}

	/**
	 * The first call meets the grades of all the ontology's axioms and stores the result. Later
	 * calls return the stored value without rereading the ontology.
	 */
	public DLLiteLattice isDLLite() {
		if (isDLLiteComputed)
			return isDLLite;
		// Starts at ALL and is lowered by the meet with every axiom
		isDLLiteComputed = true;
		DLLiteLattice lat = DLLiteLattice.ALL;
		for (OWLAxiom axiom : ontology.getAxioms()) {
			lat = lat.meet(isDLLiteAxiom(axiom));
		}
		isDLLite = lat;
		return isDLLite;
	}

	public boolean hasDataTypes() {
		return hasDataTypes;
	}

	public boolean hasRoles() {
		return hasRoles;
	}

	public boolean hasDataTypeRoles() {
		return hasDataTypeRoles;
	}

	public boolean hasRoleInversion() {
		return hasRoleInversion;
	}

	public boolean hasDataTypeIntersection() {
		return hasDataTypeIntersection;
	}

	public boolean hasDataTypeUnion() {
		return hasDataTypeUnion;
	}

	public boolean hasDataTypeComplement() {
		return hasDataTypeComplement;
	}

	public boolean hasValueEnumeration() {
		return hasValueEnumeration;
	}

	public boolean hasDataTypeRestriction() {
		return hasDataTypeRestriction;
	}

	public boolean hasConceptIntersection() {
		return hasConceptIntersection;
	}

	public boolean hasConceptUnion() {
		return hasConceptUnion;
	}

	/**
	 * Reads hasAtomicConceptComplement, the flag toString also uses to decide on AL.
	 */
	public boolean supportsAtomicConceptComplement() {
		return hasAtomicConceptComplement;
	}

	public boolean hasConceptComplement() {
		return hasConceptComplement;
	}

	public boolean hasIndividualEnumeration() {
		return hasIndividualEnumeration;
	}

	public boolean hasUniversalQuantification() {
		return hasUniversalQuantification;
	}

	/**
	 * True for owl:Thing fillers and for object domain axioms. toString uses it only to pick FL-
	 * over FL0 when universal quantification is present.
	 */
	public boolean hasLimitedExistentialQuantification() {
		return hasLimitedExistentialQuantification;
	}

	public boolean hasExistentialQuantification() {
		return hasExistentialQuantification;
	}

	public boolean hasSelfRestriction() {
		return hasSelfRestriction;
	}

	public boolean hasMinimumNumberRestriction() {
		return hasMinimumNumberRestriction;
	}

	public boolean hasMaximumNumberRestriction() {
		return hasMaximumNumberRestriction;
	}

	public boolean hasExactNumberRestriction() {
		return hasExactNumberRestriction;
	}

	/**
	 * Covers unqualified object number restrictions only. toString writes N for them when no
	 * qualified one exists, and uses F as the fallback for functional roles.
	 */
	public boolean hasNumberRestriction() {
		return (hasMinimumNumberRestriction || hasMaximumNumberRestriction || hasExactNumberRestriction);
	}

	public boolean hasQualifiedMinimumNumberRestriction() {
		return hasQualifiedMinimumNumberRestriction;
	}

	public boolean hasQualifiedMaximumNumberRestriction() {
		return hasQualifiedMaximumNumberRestriction;
	}

	public boolean hasQualifiedExactNumberRestriction() {
		return hasQualifiedExactNumberRestriction;
	}

	/**
	 * Any qualified object number restriction; it takes precedence over N and F in toString.
	 */
	public boolean hasQualifiedNumberRestriction() {
		return (hasQualifiedMinimumNumberRestriction || hasQualifiedMaximumNumberRestriction || hasQualifiedExactNumberRestriction);
	}

	public boolean hasDataTypeUniversalQuantification() {
		return hasDataTypeUniversalQuantification;
	}

	public boolean hasDataTypeExistentialQuantification() {
		return hasDataTypeExistentialQuantification;
	}

	public boolean hasDataTypeMinimumNumberRestriction() {
		return hasDataTypeMinimumNumberRestriction;
	}

	public boolean hasDataTypeMaximumNumberRestriction() {
		return hasDataTypeMaximumNumberRestriction;
	}

	public boolean hasDataTypeExactNumberRestriction() {
		return hasDataTypeExactNumberRestriction;
	}

	/**
	 * Data cardinalities are left out of the N and Q decisions in toString and contribute to the
	 * name only through hasDataTypes.
	 */
	public boolean hasDataTypeNumberRestriction() {
		return (hasDataTypeMinimumNumberRestriction || hasDataTypeMaximumNumberRestriction || hasDataTypeExactNumberRestriction);
	}

	public boolean hasDataTypeQualifiedMinimumNumberRestriction() {
		return hasDataTypeQualifiedMinimumNumberRestriction;
	}

	public boolean hasDataTypeQualifiedMaximumNumberRestriction() {
		return hasDataTypeQualifiedMaximumNumberRestriction;
	}

	public boolean hasDataTypeQualifiedExactNumberRestriction() {
		return hasDataTypeQualifiedExactNumberRestriction;
	}

	public boolean hasDataTypeQualifiedNumberRestriction() {
		return (hasDataTypeQualifiedMinimumNumberRestriction || hasDataTypeQualifiedMaximumNumberRestriction || hasDataTypeQualifiedExactNumberRestriction);
	}

	public boolean hasAtomicConceptInclusion() {
		return hasAtomicConceptInclusion;
	}

	public boolean hasConceptInclusion() {
		return hasConceptInclusion;
	}

	public boolean hasAtomicConceptEquality() {
		return hasAtomicConceptEquality;
	}

	public boolean hasConceptEquality() {
		return hasConceptEquality;
	}

	public boolean hasAtomicRoleInclusion() {
		return hasAtomicRoleInclusion;
	}

	public boolean hasRoleInclusion() {
		return hasRoleInclusion;
	}

	public boolean hasRoleChainInclusion() {
		return hasRoleChainInclusion;
	}

	public boolean hasAtomicRoleEquality() {
		return hasAtomicRoleEquality;
	}

	public boolean hasRoleEquality() {
		return hasRoleEquality;
	}

	public boolean hasRoleChainEquality() {
		return hasRoleChainEquality;
	}

	public boolean hasRoleDisjointness() {
		return hasRoleDisjointness;
	}

	public boolean hasRoleDomain() {
		return hasRoleDomain;
	}

	public boolean hasRoleRange() {
		return hasRoleRange;
	}

	/**
	 * Functional object properties give F in toString only when no number restriction, qualified
	 * or not, was seen.
	 */
	public boolean hasFunctionalRoles() {
		return hasFunctionalRoles;
	}

	public boolean hasInverseFunctionalRoles() {
		return hasInverseFunctionalRoles;
	}

	public boolean hasReflexiveRoles() {
		return hasReflexiveRoles;
	}

	public boolean hasIrreflexiveRoles() {
		return hasIrreflexiveRoles;
	}

	public boolean hasSymmetricRoles() {
		return hasSymmetricRoles;
	}

	public boolean hasAntisymmetricRoles() {
		return hasAntisymmetricRoles;
	}

	/**
	 * Transitive roles turn an ALC prefix into S; otherwise they append +.
	 */
	public boolean hasTransitiveRoles() {
		return hasTransitiveRoles;
	}

	public boolean hasDataTypeRoleInclusion() {
		return hasDataTypeRoleInclusion;
	}

	public boolean hasDataTypeRoleEquality() {
		return hasDataTypeRoleEquality;
	}

	public boolean hasDataTypeRoleDisjointness() {
		return hasDataTypeRoleDisjointness;
	}

	public boolean hasDataTypeRoleDomain() {
		return hasDataTypeRoleDomain;
	}

	public boolean hasDataTypeRoleRange() {
		return hasDataTypeRoleRange;
	}

	public boolean hasFunctionalDataTypeRoles() {
		return hasFunctionalDataTypeRoles;
	}

	public boolean hasIndividualEquality() {
		return hasIndividualEquality;
	}

	public boolean hasIndividualInequality() {
		return hasIndividualInequality;
	}

	public boolean hasAtomicConceptAssertions() {
		return hasAtomicConceptAssertions;
	}

	public boolean hasConceptAssertions() {
		return hasConceptAssertions;
	}

	public boolean hasAtomicRoleAssertions() {
		return hasAtomicRoleAssertions;
	}

	public boolean hasRoleAssertions() {
		return hasRoleAssertions;
	}

	public boolean hasNegativeAtomicRoleAssertions() {
		return hasNegativeAtomicRoleAssertions;
	}

	public boolean hasNegativeRoleAssertions() {
		return hasNegativeRoleAssertions;
	}

	public boolean hasDataTypeAssertions() {
		return hasDataTypeAssertions;
	}

	public boolean hasNegativeDataTypeAssertions() {
		return hasNegativeDataTypeAssertions;
	}

	public boolean hasFunctionalRoleChainAgreement() {
		return hasFunctionalRoleChainAgreement;
	}

	public boolean hasFunctionalRoleChainDisagreement() {
		return hasFunctionalRoleChainDisagreement;
	}

	public boolean hasTerminology() {
		return hasTerminology;
	}

	public boolean hasCyclicTerminology() {
		return hasCyclicTerminology;
	}

	public boolean hasRoleIntersection() {
		return hasRoleIntersection;
	}

	public boolean hasRoleUnion() {
		return hasRoleUnion;
	}

	public boolean hasAtomicRoleComplement() {
		return hasAtomicRoleComplement;
	}

	public boolean hasRoleComplement() {
		return hasRoleComplement;
	}

	public boolean hasRoleComposition() {
		return hasRoleComposition;
	}

	public boolean hasRoleTransitiveClosure() {
		return hasRoleTransitiveClosure;
	}

	public boolean hasReflexiveRoleTransitiveClosure() {
		return hasReflexiveRoleTransitiveClosure;
	}

	public boolean hasRoleRestriction() {
		return hasRoleRestriction;
	}

	public boolean hasConceptIdentity() {
		return hasConceptIdentity;
	}

	public boolean hasFuzzyConceptAssertions() {
		return hasFuzzyConceptAssertions;
	}

	public boolean hasFuzzyRoleAssertions() {
		return hasFuzzyRoleAssertions;
	}

	/**
	 * Used for the f- prefix, which toString writes only when the terminology is not fuzzy.
	 */
	public boolean isAssertionFuzzy() {
		return (hasFuzzyRoleAssertions || hasFuzzyConceptAssertions);
	}

	/**
	 * A fuzzy subclass annotation gives the ff- prefix, which takes precedence over f-.
	 */
	public boolean isTerminologyFuzzy() {
		return hasFuzzySubClassAxioms;
	}

	public int getGCICount() {
		return GCICount;
	}

	/**
	 * Builds the name in a fixed order: fuzzy prefix, base logic from the quantifier flags, a
	 * complement or union letter, then R or H, O, I, one of Q, N or F, then + and d. Example:
	 * universal quantification, atomic and general complement, transitive roles, an atomic role
	 * inclusion, inversion, a functional role and a data property give AL, then ALC, which is
	 * replaced by S, then SHIF, and finally SHIFd.
	 */
	public String toString() {
		// alc is 1 after AL and 2 once C follows it, so 2 means the name holds ALC. L or EL
		// followed by C leaves it at 1.
		int alc = 0;
		String s = "";
		if (isTerminologyFuzzy())
			s += "ff-";
		else if (isAssertionFuzzy())
			s += "f-";
		boolean el = false;
		// FL0 needs universal quantification with neither atomic complement nor limited
		// existentials. A domain axiom alone lifts it to FL-, and an atomic complement lifts it to
		// AL.
		if (hasUniversalQuantification) {
			if (!hasAtomicConceptComplement && !hasLimitedExistentialQuantification)
				s += "FL0";
			else if (!hasAtomicConceptComplement)
				s += "FL-";
			else {
				alc = 1;
				s += "AL";
			}
		} else if (hasExistentialQuantification) {
			el = true;
			s += "EL";
		} else {
			s += "L";
		}
		// A union counts as full complement when existential quantification is also present, so EL
		// with a union becomes ELC. With universal quantification, a union alone gives U, while
		// existentials with neither complement nor union give ALE.
		if (hasConceptComplement || (hasConceptUnion && hasExistentialQuantification)) {
			alc++;
			s += "C";
		} else if (hasConceptUnion) {
			s += "U";
		} else if (!el && hasExistentialQuantification) {
			s += "E";
		}
		// ALC with transitive roles is written as S, after any fuzzy prefix
		if (alc == 2 && hasTransitiveRoles) {
			s = s.replace("ALC", "S"); 
		}

		// A role chain outranks atomic role inclusion. A general role inclusion with an anonymous
		// subproperty adds no letter.
		if (hasRoleChainInclusion)
			s += "R";
		else if (hasAtomicRoleInclusion)
			s += "H";
		
		if (hasIndividualEnumeration || hasIndividualEquality || hasIndividualInequality)
			s += "O";

		if (hasRoleInversion)
			s += "I";

		if (hasQualifiedNumberRestriction())
			s += "Q";
		else if (hasNumberRestriction())
			s += "N";
		else if(hasFunctionalRoles)
			s += "F";
		
		// Transitive roles append + whenever the S substitution did not happen, so EL with
		// transitive roles becomes EL+.
		if(alc<2 && hasTransitiveRoles)
			s += "+";

		if (hasDataTypes)
			s += "d";

		return s;
	}

}
