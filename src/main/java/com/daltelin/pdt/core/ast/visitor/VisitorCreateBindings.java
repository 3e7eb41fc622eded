/*
 * Binds names in a parsed program to their declarations while a tree walker visits it. Visiting a
 * procedure, function, method, constructor, destructor, property accessor or CATCH block opens a
 * nested variable scope. Declarations are added to the current scope, and other identifiers, type
 * names and widgets are queued in that scope's unresolved list. When the walker leaves a scope
 * owner, resolveSymbols matches the queued names against the scope's declarations, hands what is
 * left to the parent scope's list, and moves currentScope back out. After the whole unit, the
 * collected temp-tables and parameters go to their resolvers, so the walk has to start at a
 * CompilationUnit node.
 */
package com.daltelin.pdt.core.ast.visitor;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.AbstractDeclaration;
import com.daltelin.pdt.core.ast.Annotation;
import com.daltelin.pdt.core.ast.ArgumentDeclaration;
import com.daltelin.pdt.core.ast.BlockLabel;
import com.daltelin.pdt.core.ast.BlockStatement;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.DestructorDeclaration;
import com.daltelin.pdt.core.ast.EnumDeclaration;
import com.daltelin.pdt.core.ast.EnumeratorDeclaration;
import com.daltelin.pdt.core.ast.EnumeratorItem;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.Expression;
import com.daltelin.pdt.core.ast.FieldDeclaration;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.IndexDeclaration;
import com.daltelin.pdt.core.ast.LabelReference;
import com.daltelin.pdt.core.ast.MethodCall;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.ParameterDeclaration;
import com.daltelin.pdt.core.ast.ParameterResolver;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.ProgramName;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.PropertyMethod;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.RunStatement;
import com.daltelin.pdt.core.ast.SchemaReference;
import com.daltelin.pdt.core.ast.Scope;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.TableName;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TemptableResolver;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.UIDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;
import com.daltelin.pdt.core.ast.Widget;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;
import com.daltelin.pdt.core.ast.model.ITable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VisitorCreateBindings extends ASTVisitor {

    /**
     * Token types of the built-in data types; visit(TypeName) skips a type whose first child has
     * one of these, because they have no declaration to bind to.
     */
    private static final int[] ABL__TYPE__ARRAY = new int[] {
            VOID,
            CHARACTER,
            COM__HANDLE,
            DATE,
            DATETIME,
            DATETIME__TZ,
            DECIMAL,
            HANDLE,
            INTEGER,
            INT64,
            LOGICAL,
            LONGCHAR,
            MEMPTR,
            RAW,
            RECID,
            ROWID,
            WIDGET__HANDLE};
    static {
        // Arrays.binarySearch in visit(TypeName) only gives correct answers on a sorted array, and
        // the listed order need not be numeric, so the array is sorted once at class load.
        Arrays.sort(ABL__TYPE__ARRAY);
    }

	/**
	 * Scope that receives new declarations and queued names; it starts as the scope given to the
	 * constructor, is pushed by processNewScope and is popped by processPostVisit.
	 */
	private IScope currentScope = null;
	/**
	 * Running counter handed to each IParameter declaration in visit order, starting at 0.
	 */
	private int parameterPosition;
	/**
	 * Queued names per scope. Each scope gets an empty list when it is entered, before any name
	 * inside it is visited, because the visit methods call get(currentScope).add without a null
	 * check.
	 */
	private Map<IScope, List<Identifier>> unresolved = new HashMap<IScope, List<Identifier>>();
	/**
	 * Labels of the enclosing labelled blocks, innermost first: visit(BlockLabel) inserts at index
	 * 0 and postVisit(BlockStatement) removes index 0.
	 */
	private List<BlockLabel> labels = new ArrayList<BlockLabel>();
	/**
	 * Temp-table declarations gathered for TemptableResolver, which runs only after the whole unit
	 * has been visited.
	 */
	private List<TemptableDeclaration> ttables = new ArrayList<TemptableDeclaration>();
	/**
	 * Parameter declarations gathered for ParameterResolver, which also runs only at the end of
	 * the unit.
	 */
	private List<ParameterDeclaration> params = new ArrayList<ParameterDeclaration>();
	/**
	 * Unit being visited, set in visit(CompilationUnit); resolveSymbols compares it with the scope
	 * owner for names that follow a system handle.
	 */
	private CompilationUnit cUnit = null;

	public VisitorCreateBindings(IScope currentScope) {
		this.currentScope = currentScope;
	}

	/**
	 * Read-only view of the per-scope queues. Lists are not cleared when passed up, so a name left
	 * unbound in an inner scope stays in its own list and also appears in each outer list it was
	 * appended to.
	 */
	public Map getUnresolved() {
		return Collections.unmodifiableMap(unresolved);
	}

	/**
	 * 
	 * This comparator defines custom priorities for symbol declarations.
	 * Symbol declarations with higher priority are tried first while
	 * resolving symbols
	 * 
	 */
	private class SymbolDeclarationPriorityComparator implements Comparator {

		/**
		 * Orders by descending priority: a VARIABLE (100) against a FIELD (80) gives 80 - 100 =
		 * -20, so the variable sorts first. Arrays.sort on objects is stable, so equal priorities
		 * keep the order returned by getMatchingElements.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			ISymbolDeclaration s1 = (ISymbolDeclaration) o1;
			ISymbolDeclaration s2 = (ISymbolDeclaration) o2;
			int p1 = getPriority(s1);
			int p2 = getPriority(s2);
			return p2 - p1;

		}

		/**
		 * Variables, parameters, arguments and properties rank 100, field declarations 80 and
		 * everything else 0, so a local name is tried before a table field of the same name.
		 */
		private int getPriority(ISymbolDeclaration sd) {
			switch (sd.getDeclarationType()) {
			case ARGUMENT:
				return 100;
			case PARAMETER:
				return 100;
			case PROPERTY:
				return 100;
			case VARIABLE:
				return 100;
			case FIELD:
				return 80;
			case FIELDS:
				return 80;
			default:
				return 0;
			}
		}
	}

	/**
	 * Works on the current scope's queue only. Each name is tried against the scope's matching
	 * declarations in priority order. A match needs equal names ignoring case plus either an equal
	 * declaration type or a temp-table or buffer schema reference. Failing that, the first
	 * declaration that passed the filters and matched by name alone is used. Bound names leave the
	 * queue, and the rest are appended to the parent scope's queue, to be tried again when that
	 * scope closes.
	 */
	private void resolveSymbols() {

		List<Identifier> toresolve = unresolved
				.get(currentScope);
		// A scope with no queue has nothing to resolve and passes nothing up.
		if (toresolve == null)
			return;
		Iterator<Identifier> iter = toresolve.iterator();
		while (iter.hasNext()) {
			Identifier idnode = iter.next();

			Object[] matching = currentScope.getMatchingElements(idnode);
			// Make the scope array sorted
			Arrays.sort(matching, new SymbolDeclarationPriorityComparator());
			boolean foundMatchingDeclaration = false;
			ISymbolDeclaration nameMatchdingDclr = null;
			// -1 when the context gives no expected type; such a name can then bind only through a
			// schema reference or the name-only fallback.
			int identifierType = getIdentifierType(idnode);

			for (int i = 0; i < matching.length; i++) {
				ISymbolDeclaration ds = (ISymbolDeclaration) matching[i];
				IASTNode prevSibling = idnode.getPrevSibling();
				IASTNode parent = idnode.getParent();
				// Names under a schema reference or a type name denote tables or types, so
				// variable-like, parameter and method declarations are skipped for them.
				if (parent != null
						&& ((parent.getType() == SCHEMA__REFERENCE) || (parent
								.getType() == TYPE__NAME))
						&& ((ds.getDeclarationType() == VARIABLE)
								|| (ds.getDeclarationType() == PROPERTY)
								|| (ds.getDeclarationType() == METHOD)
								|| (ds.getDeclarationType() == ARGUMENT)
								|| (ds.getDeclarationType() == PARAMETER)))
					continue;
				else if ((prevSibling != null)
						&& (prevSibling.getType() == SYSTEM__HANDLE)) {
					// After a system handle, fields, queries and temp-tables never match, and no
					// declaration matches unless the current scope's owner is the compilation unit
					// itself.
					if ((ds.getDeclarationType() == FIELD)
							|| (ds.getDeclarationType() == FIELDS)
							|| (ds.getDeclarationType() == QUERY)
							|| (ds.getDeclarationType() == TEMP__TABLE)
							|| !cUnit.equals(currentScope.getScopeOwner()))
						continue;
				} else if ((prevSibling != null)
						&& (prevSibling.getType() == QUERY)
						&& (ds.getDeclarationType() != QUERY)
						&& (parent.getType() != CREATE__WIDGET)) {
					// After the QUERY keyword only query declarations qualify, except when the
					// parent is a CREATE widget node.
					continue;
				}
				// Prev==null for identifier in a parameter def and type name
				// node
				// Parent of identifier is null in case of widget
				if (ds != null
						&& (ds.getName().equalsIgnoreCase(idnode.getName()))) {

					// if types match, we have probably declared reference
					// for e.g. in case of datasetdefs
					if (isSchemaReference(idnode, ds)
							|| (ds.getDeclarationType() == identifierType)) {
						// additional validations for ttable matches for symbol
						// references resolved to fields
						if ((identifierType == FIELD)
								|| (identifierType == INDEX)) {
							// For a field or index name, a declaration inside a temp-table is
							// rejected when the qualifying table name is known and differs; for
							// example, tt2.fld does not bind to fld of tt1. Because of the
							// continue, such a reject is not kept as the fallback either.
							String parentTTName = getParentTTName(idnode);
							if (ds instanceof AbstractDeclaration) {
								IASTNode ttDeclaration = ((AbstractDeclaration) ds)
										.getParent();
								if (ttDeclaration != null
										&& (ttDeclaration instanceof TemptableDeclaration)
										&& ((parentTTName != null) && (!parentTTName
												.equalsIgnoreCase(ttDeclaration
														.getName()))))
									continue;

							}

						}
						// Binding is two-way: the identifier points to the declaration, and the
						// declaration records the reference.
						idnode.setDeclaration(ds);
						ds.addReferencingNode(idnode);
						// Removing through the iterator keeps the loop valid and keeps the bound
						// name out of the list handed to the parent.
						iter.remove();
						foundMatchingDeclaration = true;
						break;

					}
				}
				if (ds != null
						&& ds.getName().equalsIgnoreCase(idnode.getName())
						&& nameMatchdingDclr == null)
					nameMatchdingDclr = ds;

			}

			// Fall back to the first declaration that matches by name only
			if (!foundMatchingDeclaration && nameMatchdingDclr != null) {
				idnode.setDeclaration(nameMatchdingDclr);
				nameMatchdingDclr.addReferencingNode(idnode);
				iter.remove();
			}
		}
		// Only names still in the queue travel upward; the parent's list has to exist already,
		// which holds for the root and for scopes entered through processNewScope.
		IScope parentScope = currentScope.getParentScope();
		if (parentScope != null)
			((List) unresolved.get(parentScope)).addAll(toresolve);

	}

	/**
	 * Infers which declaration type a name should have from its preceding sibling and its parent,
	 * or returns -1. For example, after a dot inside a schema reference it is a FIELD, after
	 * USE-INDEX an INDEX, after FOR in a query a TEMP__TABLE, and after FOR or IN in a RUN
	 * statement a HANDLE.
	 */
	private int getIdentifierType(Identifier idNode) {
		IASTNode prevSibling = idNode.getPrevSibling();
		IASTNode parent = idNode.getParent();
		if (prevSibling != null) {
			switch (prevSibling.getType()) {
			case CHR__DOT:
				if (parent != null && parent instanceof SchemaReference)
					return FIELD;
				break;

			case FOR:
				if (parent != null && parent instanceof QueryDeclaration)
					return TEMP__TABLE;
				if (parent instanceof RunStatement)
					return HANDLE;
				break;

			case QUERY:
				return QUERY;

			case IN:
				if (parent instanceof RunStatement)
					return HANDLE;
				break;

			case USE__INDEX:
				return INDEX;

			default:
				break;
			}
		}
		if (parent != null) {
			switch (parent.getType()) {

			case INDEX__FIELD:
			case FIELDS:
			case RELATION__FIELDS:
				return FIELD;
			default:
				// Inside a RUN statement, a name whose parent follows IN is a VARIABLE, while a
				// method call inside an expression that follows IN yields HANDLE.
				if (parent.getParent() instanceof RunStatement) {
					if (parent.getPrevSibling() != null
							&& parent.getPrevSibling().getType() == IN)
						return VARIABLE;
				}
				
				if (parent instanceof MethodCall) {
					if (parent.getParent() instanceof Expression
							&& parent.getParent().getParent() instanceof RunStatement) {
						if (parent.getParent().getPrevSibling() != null
								&& parent.getParent().getPrevSibling().getType() == IN)
							return HANDLE;
					}
				}

			}
		}
		
		return -1;

	}

	/**
	 * String.matches anchors the pattern to the whole text, so t.f qualifies but tt.fld does not;
	 * a TABLE__NAME parent qualifies regardless. Even then, only temp-table and buffer
	 * declarations count.
	 */
	private boolean isSchemaReference(Identifier idnode, ISymbolDeclaration ds) {
		boolean schemaRef = false;
		IASTNode parent = idnode.getParent();
		if(parent.getType() == TABLE__NAME || idnode.getText().matches("\\S\\.\\S"))
			schemaRef = true;
		if (schemaRef
				&& (ds.getDeclarationType() == TEMP__TABLE || ds
						.getDeclarationType() == BUFFER))
			return true;
		return false;
	}

	/**
	 * Finds the table that qualifies a field or index name, or null. After USE-INDEX it is the
	 * table name node before the keyword. In a schema reference it is the first identifier child,
	 * in an index field the index's table, and in a FIELDS list the identifier just before the
	 * list.
	 */
	private String getParentTTName(Identifier idNode) {
		IASTNode prevSibling = idNode.getPrevSibling();
		IASTNode parent = idNode.getParent();
		String ttName = null;
		if(prevSibling != null && prevSibling.getType() == USE__INDEX) {
			IASTNode ttRef = prevSibling.getPrevSibling();
			if(ttRef instanceof TableName) {
				ttName = ((TableName)ttRef).getName();
				return ttName;
			}
		}
		if (parent != null) {
			
			switch (parent.getType()) {
			case SCHEMA__REFERENCE:
				if(parent instanceof SchemaReference) {
					IASTNode childFirstLevel = parent.getChildFirstLevel(IDENTIFIER);
					if(childFirstLevel != null)
						ttName = childFirstLevel.getName();
				}
				break;
			case INDEX__FIELD:
				if (parent.getParent() instanceof IndexDeclaration) {

					ITable table = ((IndexDeclaration) parent.getParent())
							.getTable();
					if (table != null)
						ttName = table.getName();
				}
				break;
			case FIELDS:
				IASTNode tableNameNode = parent.getPrevSibling();
				if (tableNameNode instanceof Identifier)
					ttName = tableNameNode.getName();
				break;
			// In a data relation, the first two table names under FOR pair with the relation
			// fields by position: the identifier preceded by n other identifiers takes table n. So
			// with FOR t1, t2 and fields a, b, a maps to t1 and b to t2, while later positions
			// give null. A name written after a dot uses the node before the dot instead.
			case RELATION__FIELDS:
				if (parent.getParent().getType() == DATA__RELATION) {
					IASTNode ttList = parent.getParent().getChild(
							FOR);
					String[] tempTables = new String[2];
					if (ttList != null && ttList.getChildren().size() > 0) {
						int index = 0;
						for (IASTNode node : ttList.getChildren()) {
							if (node.getType() == TABLE__NAME) {
								if (index < tempTables.length)
									tempTables[index++] = node.getName();
							}
						}
					}
					IASTNode relationFieldList = parent.getParent().getChild(
							RELATION__FIELDS);
					if (relationFieldList != null
							&& relationFieldList.getChildren().size() > 0) {
						int index = 0;
						for (IASTNode node : relationFieldList.getChildren()) {
							if (node instanceof Identifier) {
								if (node == idNode) {
									IASTNode prevSibling2 = node
											.getPrevSibling();
									if (prevSibling2 != null
											&& prevSibling2.getType() == CHR__DOT) {
										ttName = (prevSibling2.getPrevSibling() != null) ? prevSibling2
												.getPrevSibling().getName()
												: null;
												break;
									} else {
										if (index < tempTables.length) {
											ttName = tempTables[index];
										}
										break;
									}
								} else
									index++;
							}
						}
					}
				}
				break;
			}
		}
		return ttName;
	}

	/**
	 * Resolves the closing scope, then moves currentScope to the scope that contains its owner.
	 * This runs after the owner's whole body, so the queue also holds the names passed up from
	 * inner scopes.
	 */
	private boolean processPostVisit(IBlockStatement stmt) {
		resolveSymbols();
		currentScope = ((IASTNode) currentScope.getScopeOwner())
				.getContainingScope();
		return true;

	}

	@Override
	public boolean postVisit(CompilationUnit node) {
		// The root scope is resolved first; the resolvers then work on the complete temp-table and
		// parameter lists gathered during the walk.
		resolveSymbols();
		TemptableResolver ttResolver = new TemptableResolver(cUnit.getASTContext(), ttables);
		ttResolver.resolve();
		ParameterResolver paramResolver = new ParameterResolver(cUnit.getASTContext(), params);
		paramResolver.resolve();
		
		return true;

	}

	@Override
	public boolean postVisit(ConstructorDeclaration node) {
		return processPostVisit(node);
	}

	@Override
	public boolean postVisit(DestructorDeclaration node) {
		return processPostVisit(node);
	}

	@Override
	public boolean postVisit(FunctionDeclaration node) {
		return processPostVisit(node);
	}

	@Override
	public boolean postVisit(MethodDeclaration node) {
		return processPostVisit(node);
	}

	@Override
	public boolean postVisit(PropertyMethod node) {
		return processPostVisit(node);
	}

	@Override
	public boolean postVisit(ProcedureDeclaration node) {
		return processPostVisit(node);
	}

	@Override
	public boolean postVisit(TypeDeclaration node) {
		return processPostVisit(node);
	}

	@Override
	public boolean postVisit(BlockStatement node) {
		// A labelled block finds its own label at the head of the stack, since the inner labelled
		// blocks have already removed theirs.
		if (!labels.isEmpty() && node.getChildFirstLevel(BLOCK__LABEL) != null)
			labels.remove(0);
		// Only CATCH blocks opened a scope in visit(BlockStatement), so only they close one here.
		if (node.getBlockType() == CATCH__BLOCK)
			return processPostVisit(node);
		else
			return true;

	}

	/**
	 * Only the variable-scope kind opens a scope; any other value leaves the state unchanged. An
	 * owner that is itself a declaration is added to the enclosing scope, so its name can be
	 * resolved from outside. The new scope gets an empty queue at once so that names inside it can
	 * be added.
	 */
	private boolean processNewScope(IStatement node, int scopeType) {

		if (scopeType != IScope.VARIABLE_SCOPE.intValue())
			return true;
		if (node instanceof ISymbolDeclaration)
			currentScope.addScopedElement((ISymbolDeclaration) node);
		IScope newScope = new Scope(node, scopeType, currentScope);
		node.addScope(newScope);
		currentScope.addNestedScope(newScope);

		currentScope = newScope;
		unresolved.put(currentScope, new ArrayList());
		return true;
	}

	@Override
    public boolean visit(CompilationUnit node) {

        // Add list of unresolved references for the compilation unit scope
        unresolved.put(currentScope, new ArrayList());

        // Kept for the system-handle check in resolveSymbols and for the AST context that
        // postVisit passes to the resolvers.
        cUnit = node;
        return true;
    }

	@Override
	public boolean visit(TypeDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(EnumDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(EnumeratorDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(EnumeratorItem node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(ProcedureDeclaration node) {
		return processNewScope(node, IScope.VARIABLE_SCOPE.intValue());
	}

	@Override
	public boolean visit(ConstructorDeclaration node) {
		return processNewScope(node, IScope.VARIABLE_SCOPE.intValue());
	}

	@Override
	public boolean visit(DestructorDeclaration node) {
		return processNewScope(node, IScope.VARIABLE_SCOPE.intValue());
	}

	@Override
	public boolean visit(MethodDeclaration node) {
		return processNewScope(node, IScope.VARIABLE_SCOPE.intValue());
	}

	@Override
	public boolean visit(PropertyMethod node) {
		return processNewScope(node, IScope.VARIABLE_SCOPE.intValue());
	}

	@Override
	public boolean visit(FunctionDeclaration node) {
		return processNewScope(node, IScope.VARIABLE_SCOPE.intValue());
	}

	public boolean visit(BlockStatement node) {

		if (node.getBlockType() == CATCH__BLOCK) {
			return processNewScope(node, IScope.VARIABLE_SCOPE.intValue());
		} else {
			return true;
		}

	}

	/**
	 * Registers the declaration in the current scope; IParameter declarations also take the next
	 * position, so three parameters visited in order get 0, 1 and 2.
	 */
	private boolean processDeclaration(AbstractDeclaration node) {

		if (node instanceof IParameter) {
			((IParameter) node).setPosition(this.parameterPosition++);
		}
		currentScope.addScopedElement(node);
		return true;

	}

	@Override
	public boolean visit(BufferDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(DatasetDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(DatasourceDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(FieldDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(ParameterDeclaration node) {
		// Recorded for ParameterResolver, then registered like any other declaration.
		params.add(node);
		return processDeclaration(node);
	}

	@Override
	public boolean visit(PropertyDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(EventDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(QueryDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(StreamDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(TemptableDeclaration node) {
	    ttables.add(node);
		return processDeclaration(node);
	}

	@Override
	public boolean visit(IndexDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(UIDeclaration node) {
		return processDeclaration(node);
	}

	@Override
	public boolean visit(VariableDeclarationStatement node) {
		// An inline variable whose symbol is already bound is not declared again, but its children
		// are still visited.
		if (node.getType() == INLINE__VARIABLE
				&& node.getSymbol().getDeclaration() != null)
			return true;
		return processDeclaration(node);
	}

    @Override
    public boolean visit(ArgumentDeclaration node) {
        return processDeclaration(node);
    }

	/**
	 * A name that is the declared name of its parent declaration binds directly when its inferred
	 * type is -1 or equals the declaration type, and its children are then skipped. Otherwise it
	 * is queued in the current scope for resolveSymbols.
	 */
	@Override
	public boolean visit(Identifier node) {
		int identifierType = getIdentifierType(node);
		if (node.getParent() instanceof ISymbolDeclaration) {
			ISymbolDeclaration ds = (ISymbolDeclaration) node.getParent();
			if (identifierType == -1
					|| identifierType == ds.getDeclarationType()) {
				node.setDeclaration(ds);
				ds.addReferencingNode(node);
				return false;
			}
		}
		// Widget identifiers are only recorded when qualified by a specific handle

		if (node.getType() == IDENTIFIER__EXTENDED) {
			IASTNode prevSibling = node.getPrevSibling();
			if (prevSibling != null
					&& prevSibling.getType() == SYSTEM__HANDLE) {

				// Only handles whose first child is THIS-OBJECT are queued; other extended names
				// stay unbound, and the children of any extended name are skipped.
				IASTNode handle = prevSibling.getFirstChild1();
				if (handle != null && handle.getType() == THIS__OBJECT)
					unresolved.get(currentScope).add(node);
			}
			return false;
		}
		// For a widget, the inner identifier is queued rather than the widget node.
		if (node instanceof Widget) {
			Identifier widid = ((Widget) node).getIdentifier();
			if (widid != null)
				unresolved.get(currentScope).add(widid);
		} else
			unresolved.get(currentScope).add(node);

		return true;
	}

	@Override
	public boolean visit(TypeName node) {

		/**
		 * Built-in data types are not symbols of our model, so they are
		 * skipped instead of being handled as a simple identifier.
		 **/
		IASTNode type = node.getFirstChild1();
		// binarySearch returns a non-negative index only when the token type is in the array; such
		// built-in types are skipped along with their children.
		if (type != null
				&& Arrays.binarySearch(ABL__TYPE__ARRAY, type.getType()) >= 0) {
			return false;
		}

		// Add Name node to list of unresolved for current scope
		return visit((Identifier) node);
	}

	@Override
	public boolean visit(Widget node) {
		// A widget that names its own declaration binds directly; any other widget node is queued
		// as a whole.
		if (node.getParent() instanceof ISymbolDeclaration) {
			ISymbolDeclaration declaration = (ISymbolDeclaration) node
					.getParent();
			node.setDeclaration(declaration);
			declaration.addReferencingNode(node);
			return false;
		}

		// Add Widget node to list of unresolved for current scope

		unresolved.get(currentScope).add(node);

		return true;

	}

	@Override
	public boolean visit(ProgramName node) {
		// Program names take the same path as plain identifiers.
		return visit((Identifier) node);
	}

	@Override
	public boolean visit(Annotation node) {
		// FILE annotations go to the compilation unit, UNIT ones to the owner of the nearest
		// variable scope, and STATEMENT ones to the next sibling statement. Further annotations
		// are skipped on the way, so a run of them all lands on the same statement. Children are
		// never visited.
		int annScope = node.getScopeType();

		if (annScope == FILE) {
			ICompilationUnit cu = node.getCompilationUnit();
			cu.addAnnotation(node);
		} else if (annScope == UNIT) {
			IScope varScope = node
					.getContainingScope(IScope.VARIABLE_SCOPE.intValue());
			if (varScope != null)
				varScope.getScopeOwner().addAnnotation(node);
		} else if (annScope == STATEMENT) {

			for (IASTNode anode = node.getNextSibling1(); anode != null; anode = anode
					.getNextSibling1()) {
				if (anode.getType() == ANNOTATION)
					continue;
				if (anode instanceof IStatement) {
					((IStatement) anode).addAnnotation(node);

					break;
				}

			}
		}
		return false;
	}

	@Override
	public boolean visit(BlockLabel node) {
		// Newest label first, so lookups find the innermost enclosing block.
		labels.add(0, node);
		return false;
	}

	@Override
	public boolean visit(LabelReference node) {
		String name = node.getName();
		if (name != null) {

			// Matches ignoring case; the first hit is the innermost label, and an unknown name
			// leaves the reference unset.
			for (BlockLabel label : labels) {
				if (name.equalsIgnoreCase(label.getName())) {
					node.setLabel(label);
					break;
				}
			}
		}
		return false;
	}

}
