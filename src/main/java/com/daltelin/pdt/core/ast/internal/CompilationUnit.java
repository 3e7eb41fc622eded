/*
 * Root node of a parsed OpenEdge source unit that answers queries about its declarations, tokens,
 * scopes and edit regions. Declaration lists are built lazily: each getter first runs
 * computeBindings, which creates a top-level variable scope and fills it with a binding visitor;
 * the getter then caches the scope's elements of the wanted token types until clearBindings resets
 * both the caches and the binding flag. Includes, triggers, usings, events and enum items come
 * instead from a MemberCollector traversal built once, and folding blocks from a BlockCollector.
 * Block, scope and annotation behaviour is delegated to an embedded BlockStatement. A sorted
 * offset map and a list of editable positions derived from analyze blocks support translating and
 * restricting edits.
 */
package com.daltelin.pdt.core.ast.internal;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.pp.PreprocessorBlock;
import com.daltelin.pdt.core.OECommonLogPref;
import com.daltelin.pdt.core.Stats;
import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.AnalyzeBlock;
import com.daltelin.pdt.core.ast.Annotation;
import com.daltelin.pdt.core.ast.AppbuilderFileEditingRules;
import com.daltelin.pdt.core.ast.BlockStatement;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.CallableDeclaration;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.DestructorDeclaration;
import com.daltelin.pdt.core.ast.EnumDeclaration;
import com.daltelin.pdt.core.ast.EnumeratorItem;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.IncludeReference;
import com.daltelin.pdt.core.ast.InputSource;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.ParameterComparator;
import com.daltelin.pdt.core.ast.ParameterDeclaration;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.PropertyMethod;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.Scope;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.SymbolTable;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TriggerBlock;
import com.daltelin.pdt.core.ast.TriggerPhrase;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.UIDeclaration;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IASTToken;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.daltelin.pdt.core.ast.visitor.BlockCollector;
import com.daltelin.pdt.core.ast.visitor.MemberCollector;
import com.daltelin.pdt.core.ast.visitor.VisitorCreateBindings;
import com.daltelin.pdt.core.ast.visitor.VisitorNodeFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * Conceptual model of an OpenEdge compilation unit.
 * 
 */
public class CompilationUnit extends ASTNode implements ICompilationUnit, ICompilationUnitExt {
    /**
     * When the log preference is on, computeBindings measures its own duration and reports it
     * through Stats.
     */
    private static boolean PERF = OECommonLogPref.LOG_PREF;
    private static final long serialVersionUID = 1L;
    /**
     * Stays at -1 until setModificationStamp is called; isSynchronized compares the input source's
     * current stamp against this value.
     */
    long modificationStamp = -1;
    
    /**
     * Cached declaration lists, one per kind; null means not yet computed, and each getter fills
     * its own list from the top-level scope while clearBindings sets them all back to null.
     */
    private List fBuffers           = null;
    private List fVariables         = null;
    private List fFunctions         = null;
    private List fProcedures        = null;
    private List fProperties        = null;
    private List fTables            = null;
    private List fMethods           = null;
    private List fConstructors      = null;
    private List fDestructor        = null;
    private List fDatasets          = null;
    private List fWidgets           = null;
    private List fParameters        = null;
    private List fDatasources       = null;
    private List fQueries           = null;
    private List fStreams           = null;
    /**
     * Replaced wholesale by setAllErrors and only exposed read-only through getAllErrors.
     */
    private List fAllErrors = new ArrayList();
    private SymbolTable fSymbols = null;
    private MemberCollector fMCollector = null;
    private BlockCollector  fBCollector = null;
    private boolean fBindingsExist = false;
    /**
     * Created by computeBindings and read by every lazy declaration getter, which therefore calls
     * computeBindings before touching it.
     */
    private IScope  fTopLevelScope = null;
    /**
     * Delegate that holds this unit's scopes, annotations and child statements; the constructor
     * points it back at this node.
     */
    private BlockStatement thisBlock = new BlockStatement(); 
    private IASTContext fASTContext = null;

    /**
     * Maps a document position to the shift recorded there; it is kept sorted so
     * getOffsetAdjustment can sum every entry at or before a position with a head-map view.
     */
    private final SortedMap<Integer, Integer> fOffsetMap = new TreeMap<Integer, Integer>();
    
    private int dlevel;
    private InputSource input;
    private boolean includesExpanded;
    private PreprocessorBlock ppBlock;
    private AnalyzeBlock[] analyzeBlocks = null;
    /**
     * Searched by Collections.binarySearch in isInsideABEditableBlock, so results are only
     * meaningful when the list is ordered by offset.
     */
    private List<Position> editablePositions = new ArrayList<Position>();
    
  
    /**
     * Accepts the given visitor on a visit of the current class
     * 
     * @param visitor
     */        
    public void accept(ASTVisitor visitor) {
        // A finished visitor skips the unit entirely; children are walked only when visit returns
        // true and the visitor has not finished during that call, while postVisit still runs
        // whenever preVisit accepted the node.
        if (!visitor.done) {
            if (visitor.preVisit(this)) {
                boolean visitChildren = visitor.visit(this);
                if (!visitor.done && visitChildren)
                    acceptChildren(visitor, this);
                visitor.postVisit(this);
            }
        }
    }
    
    public CompilationUnit() {
        // Links the delegate block to this node so scopes and statements registered through it
        // belong to the unit.
        thisBlock.setNode(this);
    }

    public IScope getContainingScope(int scopeType) {
        return getScope(scopeType);
    }

    public IASTToken locateToken(int offset, int length,
                                boolean searchHidden) {
        // The three-argument form always searches sub nodes.
        return locateToken(offset, length, searchHidden, true);
    }

    public IASTToken locateToken(int offset, int length,
            boolean searchHidden, boolean searchSubNodes) {
        // The finder walks the whole tree and reports the innermost node covering the range
        // [offset, offset+length).
        VisitorNodeFinder finder = new VisitorNodeFinder(offset, length, searchHidden, searchSubNodes);
        accept(finder);
        IASTToken coveringNode = finder.getCoveringNode();

        List<IncludeReference> includes = getIncludes();
        // An include reference that is a direct child of this unit and fully contains the range
        // replaces the finder's result; for an include starting at 100 with length 20, offset 105
        // length 10 ends at 115 and matches, while offset 115 length 10 ends at 125 and does not.
        for (IncludeReference includeReference : includes) {
            if (!includeReference.getParent().equals(this)) continue;
            
            int nodeStart = includeReference.getStartPosition();
            int nodeEnd = nodeStart + includeReference.getLength();
            if (nodeStart <= offset && offset + length <= nodeEnd) {
                coveringNode = includeReference;
                break;
            }
        }

        return coveringNode;
    }
	
    public IASTNode locateToken(int offset, int length) {
		// Hidden tokens are not searched here, and a found token is returned as a node.
		IASTToken node = locateToken(offset, length, false);
		if (node != null)
			return (IASTNode)node;
		return null;
	}
	
	public IASTNode locateNode(int offset, int length) {
		return locateNode(offset, length, true);
	}
	
    public IASTNode locateNode(int offset, int length, boolean searchSubNodes) {
        IASTToken node = locateToken(offset, length, false, searchSubNodes);
        if(node == null)
            return null;
        
        IASTNode coveringNode = (IASTNode)node;
        // A token inside an Identifier is widened to the Identifier so callers receive the whole
        // qualified name rather than one of its parts.
        if (coveringNode.getParent() instanceof Identifier)
            return coveringNode.getParent();
        
        return coveringNode;
    }
    
    public List getAllErrors() {
        return Collections.unmodifiableList(fAllErrors);
    }
    
    public void setAllErrors(List allErrors) {
        fAllErrors = allErrors;
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#getSymbolTable()
	 */
	public SymbolTable getSymbolTable() {
	    // Created on first request; clearBindings drops it so the next call builds a table over
	    // the current bindings.
	    if(fSymbols == null)
	        fSymbols = new SymbolTable(this);
	    return fSymbols;
	}
	
    public IScope getScopeAtOffset(int offset) {
        // Bindings are computed first so the located node can resolve its containing scope; a
        // one-character range selects the node at the offset.
        computeBindings();
        IASTNode node = locateNode(offset, 1);
        if (node == null) return null;
        
        // A node that is itself a scope, such as a method or procedure body, is returned directly
        // instead of its enclosing scope.
        if (node instanceof IScope) {
            return (IScope)node;
        }
        
        return node.getContainingScope();
    }
    
    public TypeName getTypeName() {
        TypeDeclaration tDecl = getTypeDeclaration();
        // The type name is the TYPE__NAME child of the class or interface declaration; null when
        // the unit declares no type.
        if (tDecl != null) return (TypeName) tDecl.getChild(TYPE__NAME);
        return null;
    }
    
    public TypeName getEnumName() {
        EnumDeclaration tDecl = getEnumDeclaration();
        if (tDecl != null) return (TypeName) tDecl.getChild(TYPE__NAME);
        return null;
    }

    @Override
    public void dispose() {
    	// Releases the symbol table and drops both collectors, so a later member or block query
    	// would run a fresh traversal.
    	if (fSymbols != null)
    		fSymbols.dispose(); 
    	
        fSymbols = null;
        fAllErrors = null;
        fMCollector = null;
        fBCollector = null;
    }

    public List<IncludeReference> getIncludes() {
        // The first call walks the tree once with a MemberCollector; later calls reuse its
        // results.
        collectMembers();
        
        return Collections.unmodifiableList(fMCollector.getIncludes());
    }

    /**
     * Synchronized because collectBlocks has no lock of its own and must not build two collectors
     * concurrently.
     */
    public synchronized List getFoldingBlocks() {
        collectBlocks();
        return Collections.unmodifiableList(fBCollector.getBlockNodes());
    }

    public List<ConstructorDeclaration> getConstructors() {
    	
        // Same lazy pattern as the other declaration getters: compute bindings once, ask the
        // top-level scope for elements of the listed token types, cache the array as a list, and
        // hand out a read-only view; both instance and static constructors are included.
        if (fConstructors == null) {
        	computeBindings();
        	fConstructors = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {CONSTRUCTOR, STATIC__CONSTRUCTOR }));
        }
        
        return Collections.unmodifiableList(fConstructors);
    }

    public List<DatasetDeclaration> getDatasets() {
        if (fDatasets == null) {
        	computeBindings();

            fDatasets = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {DATASET}));
        }
        
        return Collections.unmodifiableList(fDatasets);
    }

    public List<DatasourceDeclaration> getDatasources() {
        if (fDatasources == null) {
            computeBindings();

            fDatasources = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {DATA__SOURCE}));
        }
        
        return Collections.unmodifiableList(fDatasources);
    }

    public List<QueryDeclaration> getQueries() {
        if (fQueries == null) {
            computeBindings();

            fQueries = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {QUERY}));
        }
        
        return Collections.unmodifiableList(fQueries);
    }


    public List<DestructorDeclaration> getDestructor() {
        if (fDestructor == null) {
        	computeBindings();
        	fDestructor = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {DESTRUCTOR}));
        }
        
        return Collections.unmodifiableList(fDestructor);
    }


    public List<FunctionDeclaration> getFunctions() { 
        if (fFunctions == null) {
        	computeBindings();
        	fFunctions = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {FUNCTION}));
        }
        
        return Collections.unmodifiableList(fFunctions);
    }


    /**
     * Filters the cached function list into a new list on each call, keeping only declarations
     * marked as prototypes; getFunctionImpls keeps the complement.
     */
    public List<FunctionDeclaration> getFunctionPrototypes() {
        List<FunctionDeclaration> functions = getFunctions();

        List<FunctionDeclaration> prototypes = new ArrayList<FunctionDeclaration>();
        for (FunctionDeclaration decl : functions) {
            if (decl.isPrototype()) {
                prototypes.add(decl);
            }
        }
        
        return Collections.unmodifiableList(prototypes);
    }

    public List<FunctionDeclaration> getFunctionImpls() {
        List<FunctionDeclaration> functions = getFunctions();

        List<FunctionDeclaration> implementations = new ArrayList<FunctionDeclaration>();
        for (FunctionDeclaration decl : functions) {
            if (!decl.isPrototype()) {
                implementations.add(decl);
            }
        }
        
        return Collections.unmodifiableList(implementations);
    }


    public List<MethodDeclaration> getMethods() {
        if (fMethods == null) {
        	computeBindings();
            fMethods = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {METHOD}));
        }
        
        return Collections.unmodifiableList(fMethods);
    }


    public List<ProcedureDeclaration> getProcedures() {
         if (fProcedures == null) {
            computeBindings();
            fProcedures = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {PROCEDURE}));
         }
        return Collections.unmodifiableList(fProcedures);
    }

    public List<ParameterDeclaration> getParameters() {
        if (fParameters == null) {
        	computeBindings();
            fParameters = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {PARAMETER}));
            // Arrays.asList yields a fixed-size list that still supports element replacement, so
            // it can be sorted in place before being cached.
            Collections.sort(fParameters, new ParameterComparator());
        }
        
        return Collections.unmodifiableList(fParameters);
    }


    public List<TemptableDeclaration> getTempTables() {
        if (fTables == null) {
        	computeBindings();
            fTables = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {TEMP__TABLE}));
        }
        
        return Collections.unmodifiableList(fTables);
    }

    public TypeDeclaration getTypeDeclaration() {
        return (TypeDeclaration) getChildFirstLevel(TYPE__DECLARATION);
    }
    
    public EnumDeclaration getEnumDeclaration() {
        return (EnumDeclaration) getChildFirstLevel(ENUM__DECLARATION);
    }
    
    public List<VariableDeclarationStatement> getVariables() { 
        if (fVariables == null) {
        	computeBindings();
            fVariables = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {VARIABLE}));
        }
        
        return Collections.unmodifiableList(fVariables);
    }

    public List<PropertyDeclaration> getProperties() {
        if (fProperties == null) {
        	computeBindings();

            fProperties = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {PROPERTY}));
        }
        
        return Collections.unmodifiableList(fProperties);
    }

    public List<BufferDeclaration> getBuffers() {
        if (fBuffers == null) {
        	computeBindings();
        	fBuffers = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {BUFFER}));
        }
        
        return Collections.unmodifiableList(fBuffers);
    }

    public List<TriggerBlock> getTriggers() {
        collectMembers();
        
        return Collections.unmodifiableList(fMCollector.getTriggers());
    }

    public List<TriggerPhrase> getTriggerPhrases() {
    	collectMembers();
    	
    	return Collections.unmodifiableList(fMCollector.getTriggerPhrases());
    }

    
    public List<UsingDeclaration> getUsingDeclarations() {
        collectMembers();
        
        return Collections.unmodifiableList(fMCollector.getPackages());
    }
    
    /**
     * Get all events defined in this compilation unit
     * @return list of event declarations
     */
    public List<EventDeclaration> getEvents() {
        collectMembers();
        
        return Collections.unmodifiableList(fMCollector.getEvents());
    }
    
    /**
     * Get all enum items defined in this compilation unit
     * @return list of enum items
     */
    public List<EnumeratorItem> getEnumItems() {
        collectMembers();
        
        return Collections.unmodifiableList(fMCollector.getEnumMembers());
    }
    
    public List<UIDeclaration> getWidgets() {

    	if (fWidgets == null) {
        	computeBindings();
        	// Eight widget token types are gathered into one list, in the order the scope returns
        	// them.
        	fWidgets = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {FRAME,BUTTON,IMAGE,
    				RECTANGLE,MENU,MENU__ITEM,SUB__MENU,BROWSE}));
        }
        
        return Collections.unmodifiableList(fWidgets);
    }

    public List<StreamDeclaration> getStreams() {
       if (fStreams == null) {
           computeBindings();
           fStreams = Arrays.asList(fTopLevelScope.getScopedElements(new int[] {STREAM}));
       }
       
       return Collections.unmodifiableList(fStreams);
    }
    
    /**
     * Causes the members in this compilation unit to be collected once;
     * the collected members are never cleared afterwards.
     */
    private Object fMCollectorLock = new Object();
    private void collectMembers() {
        // The dedicated lock makes concurrent first callers wait for a single traversal instead of
        // each building a collector.
        synchronized (fMCollectorLock) {
            if (fMCollector == null) {
                fMCollector = new MemberCollector();
                accept(fMCollector);
            }
        }
    }
    
    private void collectBlocks() {
        // Not synchronized itself; getFoldingBlocks is its only caller shown and supplies the
        // lock.
        if (fBCollector == null) {
            fBCollector = new BlockCollector();
            accept(fBCollector);
        }
    }

    /* (non-Javadoc)
     * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#computeBindings()
     */
    public synchronized void computeBindings() {
        long t = 0;
        // The timer starts before the early return, but only a full binding pass reaches the
        // logging step.
        if (PERF)
            t = System.nanoTime();
        if (fBindingsExist) return;
        // The flag is set before visiting, so any call to computeBindings made while the binding
        // visitor runs returns at once rather than starting a second pass.
        fBindingsExist = true;
        // A fresh top-level variable scope with no parent, registered with the delegate block so
        // getScope(VARIABLE_SCOPE) and findDeclaration can reach it.
        fTopLevelScope =  new Scope(this, IScope.VARIABLE_SCOPE, null);

        addScope(fTopLevelScope);

        // Visit nested declarations and emplace them in the top-level Scope
        VisitorCreateBindings vbind = new VisitorCreateBindings(fTopLevelScope);
        // enable the cache while visiting
        ((Scope)fTopLevelScope).enableCache();
        // The scope cache is enabled only for this bulk insertion pass and cleared afterwards.
        this.accept(vbind);
        // turn off cache
        ((Scope)fTopLevelScope).clearCache();
        if (PERF) {
            long ts = System.nanoTime();
            Stats.log(Stats.Activity.COMPUT_BIND, ts - t, ts);
        }
    }
    
    /*
     * Set all bindings to null
     */
    public void clearBindings() {
        	// Resetting every cached list and the binding flag makes the next getter call
        	// computeBindings again, which builds a new top-level scope.
        	fBuffers       = null;
        	fVariables     = null;
        	fFunctions     = null;
        	fProcedures    = null;
        	fProperties    = null;
        	fTables        = null;
        	fMethods       = null;
        	fConstructors  = null;
        	fDestructor    = null;
        	fDatasets      = null;
        	fWidgets       = null;
        	fParameters    = null;
        	fDatasources   = null;
        	fQueries       = null;
        	fStreams       = null;
            thisBlock.clearBindings();
            fBindingsExist = false;
            fSymbols       = null;
            // Type declarations return true so their nested members are visited and cleared too;
            // callable declarations clear their own bindings and return false, so their bodies are
            // not walked.
            accept(new ASTVisitor() {
    	            public boolean visit(TypeDeclaration node) {
                        node.clearBindings();
                        return true;
                }
  	
  	            public boolean visit(ProcedureDeclaration node) {
                        node.clearBindings();
                        return false;
                }

                public boolean visit(ConstructorDeclaration node) {
                    node.clearBindings();
                    return false;
            }
                public boolean visit(DestructorDeclaration node) {
                    node.clearBindings();
                    return false;
                }
  	            public boolean visit(MethodDeclaration node) {
                    node.clearBindings();
                    return false;
                }
  	            public boolean visit(PropertyMethod node) {
                    node.clearBindings();
                    return false;
                } 
                public boolean visit(FunctionDeclaration node) {
                    node.clearBindings();
                    return false;
                }                
  	            
            });
	}
    
    // Builds name(argumentList)returnType
    private String getTargetSignature(String name, String returnType, String argumentList) {
        // For name "calc", argument list "x,y" and return type "INTEGER" the target is
        // "calc(x,y)INTEGER", which getCallable compares against each declaration's signature.
        StringBuffer targetBuf = new StringBuffer(name);
        targetBuf.append('(');
        targetBuf.append(argumentList);
        targetBuf.append(")");
        targetBuf.append(returnType);
        
        return targetBuf.toString();
    }

    private CallableDeclaration getCallable(List callables, String signature) {
        Iterator iter = callables.iterator();
        while (iter.hasNext()) {
            CallableDeclaration element = (CallableDeclaration)iter.next();            
            // Comparison ignores case, the first match in list order wins, and null is returned
            // when nothing matches or the list is empty.
            if (element.getSignature().compareToIgnoreCase(signature) == 0) {
                return element;
            }
        }
        
        return null;        
    }
    
    public ISymbolDeclaration findDeclaration(int declarationType, String name) {
        // Searches the unit's variable scope for elements of the given type matching the name and
        // returns only the first, or null.
        Object[] result = getScope(IScope.VARIABLE_SCOPE.intValue()).getMatchingElements(name, new int[] {declarationType});
        
        return result.length > 0 ? (ISymbolDeclaration)result[0] : null;
    }
    
    public CallableDeclaration findCallableDeclaration(
            int declarationType,
            String name, 
            String returnType, 
            String argumentList) {
        
        // Declaration types other than the ones tested below leave this empty list in place, so
        // the lookup returns null.
        List nodeList = Collections.EMPTY_LIST;
        
        if (declarationType == METHOD ||
            declarationType == CONSTRUCTOR ||
            declarationType == DESTRUCTOR) {
            nodeList = getMethods();
        } else if (declarationType == FUNCTION) {
            nodeList = getFunctions();
        } else if (declarationType == PROCEDURE) {
            nodeList = getProcedures();
        }
        
        // The chosen list comes from the lazy getters, so bindings are computed here if they do
        // not exist yet.
        return getCallable(nodeList, getTargetSignature(name, returnType, argumentList));
    }


	public ProcedureDeclaration findProcedureBySignature(String name, String returnType, String argumentList) {
		return (ProcedureDeclaration)getCallable(getProcedures(), getTargetSignature(name, returnType, argumentList));
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#getNextStatement()
	 */
	public IStatement getNextStatement() {
		// The unit is the root statement, so it has no neighbouring or parent statements and
		// reports nesting level 0.
		return null;
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#getParentBlock()
	 */
	public IBlockStatement getParentBlock() {
		return null;
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#getPreviousStatement()
	 */
	public IStatement getPreviousStatement() {
		return null;
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#getStatementType()
	 */
	public int getStatementType() {
		return COMPILATION__UNIT;
	}


	/* (non-javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#getFirstChildStatement()
	 */
	public IStatement getFirstChildStatement() {
		// Child statement navigation is answered by the delegate block.
		return thisBlock.getFirstChildStatement();
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#getLastChildStatement()
	 */
	public IStatement getLastChildStatement() {
		return thisBlock.getLastChildStatement();
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.IBlockStatement#getNestingLevel()
	 */
	public int getNestingLevel() {
		return 0;
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.IBlockStatement#getBlockType()
	 */
	public int getBlockType() {
		return COMPILATION__UNIT;
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.IBlockStatement#addAnnotation(com.daltelin.pdt.core.ast.Annotation)
	 */
	public void addAnnotation(Annotation ann) {
		thisBlock.addAnnotation(ann);
	}


	public List<Annotation> getAnnotations() {
		return thisBlock.getAnnotations();
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#addScope(com.daltelin.pdt.core.ast.model.IScope)
	 */
	public void addScope(IScope scope) {
		// Scopes are stored on the delegate block; computeBindings registers the top-level scope
		// through this method.
		thisBlock.addScope(scope);
	}


	/* (non-Javadoc)
	 * @see com.daltelin.pdt.core.ast.model.ICompilationUnit#getScope()
	 */
	public IScope getScope() {
		return thisBlock.getScope();
	}


	public IScope getScope(int scopeType) {
		return thisBlock.getScope(scopeType);
	}


	public IASTContext getASTContext() {
		return fASTContext;
	}


	public void setASTContext(IASTContext context) {
		this.fASTContext = context;
	}


	public String getLabel() {
		return null;
	}
	
	public void removeOffsetAdjustment(Integer key) {
	    // Removes a single recorded shift; positions are keys, so only an exact match is removed.
	    fOffsetMap.remove(key);
	}
	
	public void clearOffsetAdjustments() {
	    fOffsetMap.clear();
	}
	
	public void removeOffsetAdjustmentRange(Integer from, Integer to) {
	    Set<Integer> keyvalues = null;
	    if (to == null) {
	        // With no upper bound every entry at or after from is dropped; otherwise the range is
	        // from inclusive to exclusive, and clearing the key-set view removes the entries from
	        // the map itself.
	        keyvalues = fOffsetMap.tailMap(from).keySet();
	    }
	    else {
	        keyvalues = fOffsetMap.subMap(from, to).keySet();
	    }
	    if (keyvalues != null) {
	        keyvalues.clear();
	    }
	}

	
	public int getOffsetAdjustment(Integer position) {
	    // headMap excludes its bound, so position+1 includes an entry at the position itself; with
	    // entries {10:+3, 20:-1}, position 15 yields 3 and position 20 yields 2.
	    Collection<Integer> adjValues = fOffsetMap.headMap(position+1).values();
	    int result=0;
	    for (Integer value : adjValues) {
	        result=result+value;
	    }
	    return result;
	}
	
	public void addOffsetAdjustment(Integer position, Integer adjustment) {
	    // A zero shift leaves the map unchanged.
	    if (adjustment == 0) return;
	    if (adjustment < 0) {
	        // negative adjustments are recorded one step at a time
	        for (int i=position;i<position-adjustment;i++ ) {
	            Integer currentAdjustment = fOffsetMap.get(i);
	            if (currentAdjustment == null) {
	                // A missing entry at i is recorded as -1, so each step adds its own shift.
	                fOffsetMap.put(i,-1);
	            }
	            else {
	                fOffsetMap.put(i, currentAdjustment-1);
	            }
	        }
	        return;
	    }
	    
	    // A positive shift is added to any value already at that exact position.
	    Integer currentAdjustment = fOffsetMap.get(position);
	    if (currentAdjustment == null) {
	        fOffsetMap.put(position,adjustment);
	    }
	    else {
	        fOffsetMap.put(position, currentAdjustment + adjustment);
	    }
	}


	@Override
    public int getDLevel() {
	    return dlevel;
    }
	
    public void setDLevel(int level) {
        this.dlevel = level;
    }
    
    public long getModificationStamp() {
        return modificationStamp;
    }

    public void setModificationStamp(long stamp) {
        modificationStamp = stamp;
    }


    public void setInputSource(InputSource source) {
        this.input = source;
    }

    @Override
    public boolean isSynchronized() {
        if (input != null) {
            // The input source's stamp is refreshed before comparing; the unit counts as
            // synchronized only when an input is set and its stamp equals the one stored here.
            input.updateModificationStamp();
            if (input.getModificationStamp() == modificationStamp) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
    
    public boolean includesExpanded() {
        return includesExpanded;
    }
    
    public void setIncludesExpanded(boolean val) {
        this.includesExpanded = val;
    }

	@Override
    public PreprocessorBlock getPPBlock() {
	    return ppBlock;
    }

    public void setPPBlock(PreprocessorBlock ppblock) {
        this.ppBlock = ppblock;
    }
	
	public void setAnalyzeBlocks(AnalyzeBlock[] analyzeBlocks, IDocument doc) {
	    this.analyzeBlocks = analyzeBlocks;
	    
	    // Compute editable positions
	    List<Position> editablePositions = AppbuilderFileEditingRules.getEditablePositions(analyzeBlocks, doc);
	    this.editablePositions = editablePositions;
	}
	
    public Position[] getAnalyzeBlocksPositions() {
    	List<Position> positions = new ArrayList<Position>();
    	// Requires setAnalyzeBlocks to have been called with a non-null array; each block becomes
    	// a new Position with its offset and length.
    	for (AnalyzeBlock block : analyzeBlocks) {
    		positions.add(new Position(block.getOffset(), block.getLength()));
    	}
    	return positions.toArray(new Position[positions.size()]);
    }
    
    public boolean isInsideABEditableBlock(int editOffset) {
    	// Negative offsets are never inside an editable block.
    	if (editOffset >= 0) {
	        int index = Collections.binarySearch(editablePositions, new Position(editOffset, 1), new Comparator<Position>() {
	            @Override
	            public int compare(Position o1, Position o2) {
	                // A position covering o2's offset compares as equal
	                if (o1.offset < o2.offset && o1.offset + o1.length < o2.offset) {
	                    // An element ending before the probe offset sorts lower; for an element at
	                    // 10 with length 5 and a probe at 20 this returns 15 - 20 = -5, so the
	                    // search moves right.
	                    return o1.offset + o1.length - o2.offset;
	                }
	                else if (o1.offset <= o2.offset && o1.offset + o1.length > o2.offset) {
	                    // An element at 10 with length 5 covers probe offsets 10 through 14, which
	                    // makes the search report a hit.
	                    return 0;
	                }
	                // Remaining cases order by start offset, so for a probe at 5 the element at 10
	                // returns 5 and the search moves left.
	                return o1.offset - o2.offset;
	            }
	        });
	        // A non-negative index means some editable position contains the offset.
	        if (index >= 0) {
	        	return true;
	        }
        }
    	return false;
    }
    
    public List<Position> getAppbuilderEditablePositions() {
		// Returns the stored list itself rather than a copy or read-only view.
		return editablePositions;
	}
    
    public AnalyzeBlock[] getAllAnalyzeBlock() {
		// Returns the array last passed to setAnalyzeBlocks, or null if none was set.
		return analyzeBlocks;
	}

}
