/*
 * Builds code metadata for one source file from its parsed syntax tree, which is either handed to
 * the constructor or built lazily from a file path through the text file buffer manager. A caller
 * sets options such as the AST context, expand level and progress monitor, then calls
 * readFileContent, which asks the subclass for a container via getCodeContainerInfo and fills it
 * according to the requested scope. A full read first runs the partial read, then converts each
 * kind of declaration in the tree into its info object, with the container as parent. The reader
 * keeps the file path, tree and container in fields, so one read's state carries into the next
 * call.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IAnnotationAttributeInfo;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IDataRelationInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IFieldPairInfo;
import com.daltelin.core.metadata.IIndexEntryInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.OOABLUtil;
import com.daltelin.core.metadata.ParameterMode;
import com.daltelin.core.metadata.impl.AnnotationAttributeInfo;
import com.daltelin.core.metadata.impl.AnnotationInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.CodeContainerInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.Column;
import com.daltelin.core.metadata.impl.DataRelation;
import com.daltelin.core.metadata.impl.DataSourceInfo;
import com.daltelin.core.metadata.impl.DataType;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.FieldPairInfo;
import com.daltelin.core.metadata.impl.Index;
import com.daltelin.core.metadata.impl.IndexEntry;
import com.daltelin.core.metadata.impl.PropertyInfo;
import com.daltelin.core.metadata.impl.QueryInfo;
import com.daltelin.core.metadata.impl.StreamInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.VariableInfo;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.Annotation;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.FieldDeclaration;
import com.daltelin.pdt.core.ast.IndexDeclaration;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.SchemaReference;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.TableName;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.IIndex;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.model.IStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;

public abstract class ASTCodeReader
{
    /**
     * Container filled by the latest read; readInfo replaces it with whatever getCodeContainerInfo
     * returns for the scope, and readFileContent returns it.
     */
    protected ICodeContainerInfo codeContainerInfo = null;
    
    /**
     * Set by readFileContent before reading; createCompilationUnit opens the file at this path,
     * and checkCompilationUnit uses it in its error message when no tree can be built.
     */
    protected IPath filePath = null;
    
    /**
     * Parsed tree of the file; when null, checkCompilationUnit builds it on first use, and once
     * set it is reused by every later read on this reader.
     */
    protected ICompilationUnit cu = null;
    
    /**
     * Context passed to the AST builder; left null until getAstContext supplies a default, so a
     * value set after the tree exists has no effect on that tree.
     */
    protected IASTContext astContext = null;
    
    /**
     * Passed unchanged to createAST as the expand level; stays -1 unless setAstExpandLevel is
     * called before the tree is built.
     */
    protected int astExpandLevel = -1;
    
    /**
     * Lazily replaced by a NullProgressMonitor in getProgressMonitor, so the buffer and AST calls
     * always receive a non-null monitor.
     */
    protected IProgressMonitor progressMonitor = null;
    
    /**
     * Create a new reader and initialize it with the source of the given
     * ICompilationUnit which is then used for the information extraction.
     * 
     * @param cu
     *            The source of this code container as ICompilationUnit.
     */
    public ASTCodeReader(ICompilationUnit cu)
    {
        // May be null; the tree is then built from filePath when a read first needs it.
        this.cu = cu;
    }
    
    /**
     * Perform the code information extraction from the source of the given
     * ICompilationUnit and fill the code information container reference with
     * the collected code information.
     * 
     */
    private void readInfo(BuildScope scopeInfo) throws CodeReaderException
    {
        // Switching on a null scope throws a NullPointerException; for any value not matched
        // below, neither a container is fetched nor anything read, and codeContainerInfo keeps its
        // previous value.
        switch (scopeInfo)
        {
            case FULL:
            {
                // The container must exist before reading, since readFullInfo fills it only when
                // it is a CodeContainerInfo.
                this.codeContainerInfo = getCodeContainerInfo(scopeInfo);
                readFullInfo();
                break;
            }
            case PARTIAL:
            {
                this.codeContainerInfo = getCodeContainerInfo(scopeInfo);
                readPartialInfo();
                break;
            }
        }
    }
    
    /**
     * Method to read partial information of the code file
     * 
     * @throws CodeReaderException
     */
    protected void readPartialInfo() throws CodeReaderException
    {
        // Makes sure a tree exists or throws; subclasses override this to add their own partial
        // data, and the full read runs it as its first step.
        checkCompilationUnit();
    }
    
    /**
     * Method to read the full information of the code file
     * 
     * @throws CodeReaderException
     */
    protected void readFullInfo() throws CodeReaderException
    {
        // Guarantees cu is non-null past this point, or a CodeReaderException ends the read before
        // anything is filled.
        checkCompilationUnit();
        
        // The partial data is gathered first, so a full read always includes everything a partial
        // read produces.
        readPartialInfo();
        
        // A container of another implementation type gets no declaration data here, since the
        // setters below exist only on CodeContainerInfo.
        if (cu != null && codeContainerInfo instanceof CodeContainerInfo)
        {
            CodeContainerInfo containerInfo = (CodeContainerInfo) codeContainerInfo;
            // Each collection from the tree is wrapped in a new ArrayList before conversion, and
            // every resulting info object gets containerInfo as its parent; each list builder
            // returns a shared empty constant when it has no entries.
            containerInfo.setVariableInfos(getVariableInfos(new ArrayList<VariableDeclarationStatement>(
                    cu.getVariables()), containerInfo));
            containerInfo.setTempTableInfos(getTempTableInfos(new ArrayList<TemptableDeclaration>(cu
                    .getTempTables()), containerInfo));
            containerInfo.setDatasetInfos(getDatasetInfos(
                    new ArrayList<DatasetDeclaration>(cu.getDatasets()), containerInfo));
            containerInfo.setBufferInfos(getBufferInfos(new ArrayList<BufferDeclaration>(cu
                    .getBuffers()), containerInfo));
            containerInfo.setDataSourceInfos(getDataSourceInfos(new ArrayList<DatasourceDeclaration>(cu
                    .getDatasources()), containerInfo));
            containerInfo.setQueryInfos(getQueryInfos(
                    new ArrayList<QueryDeclaration>(cu.getQueries()), containerInfo));
            containerInfo.setStreamInfos(getStreamInfos(
                    new ArrayList<StreamDeclaration>(cu.getStreams()), containerInfo));
        }
    }
    
    /**
     * Method to get the ICodeContainerInfo instance based on the BuildScope
     * 
     * @param scopeInfo
     *            BuildScope
     * @return the ICodeContainerInfo instance based on the BuildScope
     */
    protected abstract ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo);
    
    /**
     * Perform the code information extraction for the file at the given path
     * and return the result as ICodeContainerInfo instance.
     * 
     * @param filePath
     *            Path of the file to read.
     * @param scopeInfo
     *            the scopeInfo which indicates either {@link BuildScope#FULL}
     *            or {@link BuildScope#PARTIAL} level information to be fetched
     * @return The information collected from the file at the given path as
     *         ICodeContainerInfo instance.
     */
    public ICodeContainerInfo readFileContent(IPath filePath, BuildScope scopeInfo)
        throws CodeReaderException
    {
        // Must be stored before readInfo, because building the tree in createCompilationUnit reads
        // it.
        this.filePath = filePath;
        
        readInfo(scopeInfo);
        
        // Returns the same field that later reads on this reader overwrite.
        return codeContainerInfo;
    }
    
    /**
     * Create a new compilation unit if it needed.
     */
    protected void createCompilationUnit()
    {
        // A tree handed to the constructor or built earlier is kept; nothing is reread from disk.
        if (cu == null)
        {
            // Take the given document as AST input
            ITextFileBufferManager textFileBufferManager = FileBuffers.getTextFileBufferManager();
            try
            {
                // A failed connect is swallowed; the buffer lookup below then returns null for an
                // unconnected path and the method leaves cu null, which checkCompilationUnit turns
                // into an exception.
                textFileBufferManager.connect(filePath, LocationKind.NORMALIZE,
                        getProgressMonitor());
            }
            catch (CoreException ex)
            {
                // do nothing
            }
            ITextFileBuffer textFileBuffer = textFileBufferManager.getTextFileBuffer(filePath,
                    LocationKind.NORMALIZE);
            // Without a buffer no disconnect is attempted, matching the case where connecting did
            // not succeed.
            if (textFileBuffer != null)
            {
                IDocument document = textFileBuffer.getDocument();
                try
                {
                    // Build the AST from the document
                    if (document != null)
                    {
                        // The AST context, monitor and expand level come from the lazy getters, so
                        // defaults apply when the caller set nothing.
                        cu = ASTManager.getASTManager().createAST(document, getAstContext(),
                                getProgressMonitor(), getAstExpandLevel(), 1);
                    }
                }
                finally
                {
                    // Disconnecting in finally releases the buffer even when createAST throws; a
                    // failing disconnect is ignored so it cannot hide the result or the original
                    // exception.
                    if (textFileBufferManager != null)
                    {
                        try
                        {
                            textFileBufferManager.disconnect(filePath, LocationKind.NORMALIZE,
                                    getProgressMonitor());
                        }
                        catch (CoreException ex)
                        {
                            // do nothing
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Check the compilation unit is exist to proceed with the information
     * retrieval
     * 
     * @throws CodeReaderException
     */
    private void checkCompilationUnit() throws CodeReaderException
    {
        // Builds the tree at most once; after a successful build later calls return at once.
        if (cu == null)
        {
            createCompilationUnit();
            if (cu == null)
            {
                // Raised when the buffer or document is unavailable or the AST builder returned
                // null.
                throw new CodeReaderException("Unable to create AST for " + filePath.toOSString());
            }
        }
    }
    
    /**
     * Return the access mode as AccessMode enum describing the given IASTNode
     * access mode type if the expected <code>accessModifierType</code> value is
     * not found default visibility <code>PUBLIC</code> is returned.
     * 
     * @param accessModifierType
     *            int
     * @return AccessMode
     */
    protected AccessMode getAccessMode(int accessModifierType)
    {
        // The argument is a token type constant from the walker token types; only the private and
        // protected tokens map to their own mode, so 0 or any unrelated token yields PUBLIC.
        switch (accessModifierType)
        {
            case PRIVATE:
                return AccessMode.PRIVATE;
            case PROTECTED:
                return AccessMode.PROTECTED;
            default:
                return AccessMode.PUBLIC;
        }
    }
    
    /**
     * Gets the extent for the specified IAST node. Returns 0 if the extent is
     * not set, -1 if the extent has no valid size, any other value specifies
     * the fixed size for the given data type
     * 
     * @param node
     *            the IASTNode
     * @return the extent
     */
    protected int getExtent(IASTNode node)
    {
        // Starts at -1 so an extent clause without a usable number reports an unsized extent.
        int extent = -1;
        // Three outcomes: no extent child gives 0; an extent child holding a number literal such
        // as 5 gives 5; an extent child with no literal, or with text Integer.parseInt rejects,
        // keeps -1.
        IASTNode extentChild = node.getChild(EXTENT);
        if (extentChild != null)
        {
            IASTNode digits = extentChild.getChild(NUMBER__LITERAL);
            if (digits != null)
            {
                try
                {
                    extent = Integer.parseInt(digits.getName());
                }
                catch (NumberFormatException ex)
                {
                    // do nothing
                }
            }
        }
        else
        {
            extent = 0;
        }
        
        return extent;
    }
    
    /**
     * Returns if the node is final node or not
     * 
     * @param node
     *            IASTNode
     * @return true if the node is final else it is false
     */
    protected boolean isFinal(IASTNode node)
    {
        // A null node is treated as not final.
        if (node == null)
            return false;
        // Only direct children are checked, so a FINAL token nested deeper in the subtree does not
        // count.
        if (node.getChildFirstLevel(FINAL) != null)
            return true;
        return false;
    }
    
    /**
     * Method to get the IAnnotationInfo[] from the IStatement instance
     * 
     * @param declaration
     *            IStatement
     * @param parentCodeElementInfo
     *            ICodeElementInfo
     * @return the annotation infos of the statement
     **/
    protected IAnnotationInfo[] getAnnotationInfos(IStatement declaration,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Stays null when there are no annotations, which selects the shared empty constant in the
        // return below.
        List<IAnnotationInfo> annotationInfos = null;
        
        // The statement's annotations are queried twice, once for the empty check and once for the
        // loop.
        if (declaration != null && !declaration.getAnnotations().isEmpty())
        {
            List<Annotation> annotations = declaration.getAnnotations();
            annotationInfos = new ArrayList<IAnnotationInfo>(annotations.size());
            // One info per annotation, in list order; each is parented to the element passed in,
            // not to the statement itself.
            for (Annotation annotation : annotations)
                annotationInfos.add(getAnnotationInfo(annotation, parentCodeElementInfo));
            
            return annotationInfos.toArray(new IAnnotationInfo[annotationInfos.size()]);
        }
        
        // Reached only when the statement is null or has no annotations; callers then get the
        // shared empty array rather than a new one.
        return annotationInfos == null
                ? CodeInfoUtil.EMPTY_ANNOTATIONINFOS
                : annotationInfos.toArray(new IAnnotationInfo[annotationInfos.size()]);
    }
    
    /**
     * Method to get the IAnnotationInfo from Annotation instance
     * 
     * @param annotation
     *            Annotation
     * @param parentCodeElementInfo
     *            ICodeElementInfo
     * @return an IAnnotationInfo for the Annotation
     */
    private AnnotationInfo getAnnotationInfo(Annotation annotation,
        ICodeElementInfo parentCodeElementInfo)
    {
        // The annotation's own attributes are parented to this new annotation info further down,
        // not to parentCodeElementInfo.
        AnnotationInfo annotationInfo = new AnnotationInfo(annotation.getName(), parentCodeElementInfo);
        annotationInfo.setScope(getAnnotationScope(annotation));
        annotationInfo.setPolicy(getAnnotationPolicy(annotation));
        
        annotationInfo.setProperties(getAnnotationAttributeInfos(annotation, annotationInfo));
        return annotationInfo;
    }
    
    /**
     * Method to return the IAnnotationInfo.AnnotationPolicy from Annotation
     * instance
     * 
     * @param annotation
     *            Annotation
     * @return IAnnotationInfo.AnnotationPolicy
     */
    protected IAnnotationInfo.AnnotationPolicy getAnnotationPolicy(Annotation annotation)
    {
        // Only a compile policy is mapped to COMPILE; every other policy value becomes RUN.
        switch (annotation.getPolicy())
        {
            case COMPILE:
                return IAnnotationInfo.AnnotationPolicy.COMPILE;
            default:
                return IAnnotationInfo.AnnotationPolicy.RUN;
        }
    }
    
    /**
     * Method to return the IAnnotationInfo.AnnotationScope from Annotation
     * instance
     * 
     * @param annotation
     *            Annotation
     * @return IAnnotationInfo.AnnotationScope
     */
    protected IAnnotationInfo.AnnotationScope getAnnotationScope(Annotation annotation)
    {
        // File and statement scopes map to their own values; any other scope type is reported as
        // UNIT.
        switch (annotation.getScopeType())
        {
            case FILE:
                return IAnnotationInfo.AnnotationScope.FILE;
            case STATEMENT:
                return IAnnotationInfo.AnnotationScope.STATEMENT;
            default:
                return IAnnotationInfo.AnnotationScope.UNIT;
        }
    }
    
    /**
     * Method to return the IAnnotationAttributeInfo[] from Annotation
     * instance
     * 
     * @param annotation
     *            Annotation
     * @param parent
     *            ICodeElementInfo
     * @return IAnnotationAttributeInfo[]
     */
    protected IAnnotationAttributeInfo[] getAnnotationAttributeInfos(Annotation annotation,
        ICodeElementInfo parent)
    {
        // Remains null for a null annotation or one without attributes, returning the shared empty
        // constant.
        List<IAnnotationAttributeInfo> attributeInfos = null;
        if (annotation != null && !annotation.getAttributes().isEmpty())
        {
            Map<String, String> annotationAttributes = annotation.getAttributes();
            attributeInfos = new ArrayList<IAnnotationAttributeInfo>(annotationAttributes.size());
            // One attribute info per map key, in the map's key iteration order, each parented to
            // the given element and holding the value stored under that key.
            for (String key : annotationAttributes.keySet())
            {
                AnnotationAttributeInfo attributeInfo = new AnnotationAttributeInfo(parent);
                attributeInfo.setName(key);
                attributeInfo.setValue(annotationAttributes.get(key));
                attributeInfos.add(attributeInfo);
            }
        }
        
        return attributeInfos == null
                ? CodeInfoUtil.EMPTY_ANNOTATIONATTRIBUTEINFOS
                : attributeInfos.toArray(new IAnnotationAttributeInfo[attributeInfos.size()]);
    }
    
    /**
     * A method to create a IParameterInfos from list of IParameters and
     * parentCodeElementInfo
     * 
     * @param parameterList
     *            List<IParameter> list of parameters to create IParameterInfos
     * @param parentCodeElementInfo
     *            ICodeElementInfo
     * @return IParameterInfo[]
     */
    protected IParameterInfo[] getParameterInfos(List<? extends IParameter> parameterList,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Unlike the other builders, an empty or null list gives a new zero-length array instead
        // of a shared constant.
        List<IParameterInfo> parameterInfoList = new ArrayList<IParameterInfo>();
        if (parameterList != null && !parameterList.isEmpty())
        {
            // Zero-based position of each parameter; three parameters are numbered 0, 1 and 2 in
            // list order.
            int paramNumber = 0;
            for (IParameter parameter : parameterList)
            {
                parameterInfoList.add(getParameterInfo(parameter, parentCodeElementInfo,
                        paramNumber));
                paramNumber++;
            }
        }
        return parameterInfoList.toArray(new IParameterInfo[parameterInfoList.size()]);
    }
    
    /**
     * A method to create a IParameterInfo from IParameter and
     * parentCodeElementInfo
     * 
     * @param parameter
     *            IParameter
     * @param parentCodeElementInfo
     *            ICodeElementInfo
     * @return IParameterInfo
     */
    private IParameterInfo getParameterInfo(IParameter parameter,
        ICodeElementInfo parentCodeElementInfo, int paramNumber)
    {
        // Conversion is delegated to OOABLUtil, passing null for its last argument.
        return OOABLUtil.getParameterInfo(parameter, parentCodeElementInfo, paramNumber, null);
    }
    
    /**
     * A method to create a ParameterMode from parameterMode
     * 
     * @param parameterMode
     *            int
     * @return ParameterMode
     */
    protected ParameterMode getParameterMode(int parameterMode)
    {
        // Takes a parameter mode token; input-output and output tokens map to their modes, and any
        // other value, including an input token or 0, yields INPUT.
        switch (parameterMode)
        {
            case INPUT__OUTPUT:
                return ParameterMode.INPUT_OUTPUT;
            case OUTPUT:
                return ParameterMode.OUTPUT;
            default:
                return ParameterMode.INPUT;
        }
    }
    
    /**
     * A method to create a IVariableInfo from list of IVariables and
     * parentCodeElementInfo
     * 
     * @param variables
     *            List<VariableDeclarationStatement> list of variable
     *            declarations to create IVariableInfo
     * @param parentCodeElementInfo
     *            ICodeElementInfo
     * @return IVariableInfo[]
     */
    protected IVariableInfo[] getVariableInfos(List<VariableDeclarationStatement> variables,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Null means nothing was found, so the shared empty constant is returned.
        List<IVariableInfo> variableInfos = null;
        
        if (variables != null && !variables.isEmpty())
        {
            variableInfos = new ArrayList<IVariableInfo>(variables.size());
            
            for (VariableDeclarationStatement element : variables)
            {
                // getVariableInfo returns null for skipped declarations, which are left out here,
                // so the array can be shorter than the input list.
                IVariableInfo variableInfo = getVariableInfo(element, parentCodeElementInfo);
                if (variableInfo != null)
                    variableInfos.add(variableInfo);
            }
        }
        
        return variableInfos == null
                ? CodeInfoUtil.EMPTY_VARIABALEINFOS
                : variableInfos.toArray(new IVariableInfo[variableInfos.size()]);
    }
    
    /**
     * Returns null for a null declaration or one whose name is exactly the text compared below;
     * otherwise builds a variable info parented to the given element.
     */
    protected IVariableInfo getVariableInfo(VariableDeclarationStatement declaration,
        ICodeElementInfo parentCodeElementInfo)
    {
        VariableInfo variableInfo = null;
        
        if (declaration != null && !"<Non-standard name>".equals(declaration.getName()))
        {
            variableInfo = new VariableInfo(parentCodeElementInfo);
            variableInfo.setName(declaration.getName());
            
            TypeName typeName = declaration.getDataType();
            IDataType dataType = null;
            if (typeName != null)
            {
                // Class-typed variables skip the built-in lookup and always get a type created
                // from the qualified name; other kinds are looked up first and only created when
                // the lookup finds nothing.
                if (typeName.getTypeKind() != CLASS)
                {
                    dataType = DataTypes.getDataType(typeName.getQualifiedName());
                }
                
                if (dataType == null)
                {
                    dataType = DataTypes.createDataType(typeName.getQualifiedName());
                }
            }
            else
            {
                // A declaration without a type name is recorded with the VOID type rather than
                // null.
                dataType = DataTypes.VOID;
            }
            
            variableInfo.setDataType(dataType);
            variableInfo.setLike(declaration.getLike());
            variableInfo.setStatic(declaration.getChildFirstLevel(STATIC) != null);
            // The three sharing flags are mutually exclusive: GLOBAL with NEW and SHARED sets
            // global; NEW and SHARED without GLOBAL set newShared; SHARED alone sets shared. For
            // example NEW SHARED gives newShared true and the other two false, while GLOBAL SHARED
            // without NEW sets none of them.
            boolean isGlobal = declaration.getChildFirstLevel(GLOBAL) != null;
            boolean isNew = declaration.getChildFirstLevel(NEW) != null;
            boolean isShared = declaration.getChildFirstLevel(SHARED) != null;
            variableInfo.setGlobal(isGlobal && isNew && isShared);
            variableInfo.setNewShared(!isGlobal && isNew && isShared);
            variableInfo.setShared(!isGlobal && !isNew && isShared);
            
            variableInfo.setExtent(declaration.getExtent());
            variableInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
            // NO-UNDO is found with getChild, while the static and sharing tokens above are
            // checked only among first-level children.
            variableInfo.setNoUndo(declaration.getChild(NO__UNDO) != null);
        }
        
        return variableInfo;
    }
    
    /**
     * A method to create a IPropertyInfo from PropertyDeclaration and
     * parentCodeElementInfo
     * 
     * @param declaration
     *            PropertyDeclaration, the property declaration to create
     *            IPropertyInfo
     * @param parentCodeElementInfo
     *            ICodeElementInfo
     * @return IPropertyInfo
     */
    protected IPropertyInfo getPropertyInfo(PropertyDeclaration declaration,
        ICodeElementInfo parentCodeElementInfo)
    {
        
        PropertyInfo propertyInfo = null;
        
        // Same skip rule as variables: a null declaration or the marker name produces null instead
        // of an info.
        if (declaration != null && !"<Non-standard name>".equals(declaration.getName()))
        {
            propertyInfo = new PropertyInfo(parentCodeElementInfo);
            propertyInfo.setName(declaration.getName());
            
            TypeName typeName = declaration.getDataType();
            IDataType dataType = null;
            if (typeName != null)
            {
                // Type resolution follows the same rule as variables: class types are created from
                // their qualified name, others are looked up first, and a missing type name gives
                // VOID.
                if (typeName.getTypeKind() != CLASS)
                {
                    dataType = DataTypes.getDataType(typeName.getQualifiedName());
                }
                
                if (dataType == null)
                {
                    dataType = DataTypes.createDataType(typeName.getQualifiedName());
                }
            }
            else
            {
                dataType = DataTypes.VOID;
            }
            
            propertyInfo.setDataType(dataType);
            propertyInfo.setStatic(declaration.getChildFirstLevel(STATIC) != null);
            // Unlike variables, the global flag here depends on the GLOBAL token alone, without
            // NEW or SHARED.
            propertyInfo.setGlobal(declaration.getChildFirstLevel(GLOBAL) != null);
            propertyInfo.setExtent(declaration.getExtent());
            propertyInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
            propertyInfo.setNoUndo(declaration.getChild(NO__UNDO) != null);
            propertyInfo.setAbstract(declaration.isAbstract());
            propertyInfo.setOverride(declaration.isOverride());
        }
        
        return propertyInfo;
    }
    
    protected IQueryInfo[] getQueryInfos(List<QueryDeclaration> queries,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Null until at least one query exists; an empty or null input returns the shared empty
        // constant.
        List<IQueryInfo> queryInfoList = null;
        
        if (queries != null && !queries.isEmpty())
        {
            queryInfoList = new ArrayList<IQueryInfo>(queries.size());
            for (QueryDeclaration element : queries)
            {
                // getQueryInfo never returns null, so each declaration produces exactly one entry.
                IQueryInfo query = getQueryInfo(element, parentCodeElementInfo);
                if (query != null)
                    queryInfoList.add(query);
            }
        }
        
        return queryInfoList == null
                ? CodeInfoUtil.EMPTY_QUERYINFOS
                : queryInfoList.toArray(new IQueryInfo[queryInfoList.size()]);
    }
    
    /**
     * Records only the access mode and name of the query, parented to the given element.
     */
    private IQueryInfo getQueryInfo(QueryDeclaration element, ICodeElementInfo parentCodeElementInfo)
    {
        QueryInfo queryInfo = new QueryInfo(parentCodeElementInfo);
        queryInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        queryInfo.setName(element.getName());
        return queryInfo;
    }
    
    protected IDataSourceInfo[] getDataSourceInfos(List<DatasourceDeclaration> dataSources,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Stays null for an empty or null input, selecting the shared empty data source array.
        List<IDataSourceInfo> dataSourceInfoList = null;
        
        if (dataSources != null && !dataSources.isEmpty())
        {
            dataSourceInfoList = new ArrayList<IDataSourceInfo>(dataSources.size());
            for (DatasourceDeclaration element : dataSources)
            {
                IDataSourceInfo dataSource = getDataSourceInfo(element, parentCodeElementInfo);
                if (dataSource != null)
                {
                    dataSourceInfoList.add(dataSource);
                }
            }
        }
        
        return dataSourceInfoList == null
                ? CodeInfoUtil.EMPTY_DATASOURCEINFOS
                : dataSourceInfoList.toArray(new IDataSourceInfo[dataSourceInfoList.size()]);
    }
    
    /**
     * Records only the access mode and name; always returns a new object.
     */
    private IDataSourceInfo getDataSourceInfo(DatasourceDeclaration element,
        ICodeElementInfo parentCodeElementInfo)
    {
        DataSourceInfo dataSourceInfo = new DataSourceInfo(parentCodeElementInfo);
        dataSourceInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        dataSourceInfo.setName(element.getName());
        return dataSourceInfo;
    }
    
    protected IBufferInfo[] getBufferInfos(List<BufferDeclaration> buffers,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Stays null for an empty or null input, selecting the shared empty buffer array.
        List<IBufferInfo> bufferInfoList = null;
        
        if (buffers != null && !buffers.isEmpty())
        {
            bufferInfoList = new ArrayList<IBufferInfo>(buffers.size());
            
            for (BufferDeclaration element : buffers)
            {
                // getBufferInfo can return null, so declarations lacking a buffer token are
                // dropped and the result can be shorter than the input.
                IBufferInfo buffer = getBufferInfo(element, parentCodeElementInfo);
                if (buffer != null)
                    bufferInfoList.add(buffer);
            }
        }
        
        return bufferInfoList == null
                ? CodeInfoUtil.EMPTY_BUFFERINFOS
                : bufferInfoList.toArray(new IBufferInfo[bufferInfoList.size()]);
    }
    
    private IBufferInfo getBufferInfo(BufferDeclaration element, ICodeElementInfo parentCodeElementInfo)
    {
        // A declaration without a BUFFER child is not turned into buffer info.
        if (element.getChild(BUFFER) == null)
        {
            return null;
        }
        
        BufferInfo bufferInfo = new BufferInfo(parentCodeElementInfo);
        
        bufferInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        bufferInfo.setName(element.getName());
        // Marked as a temp-table buffer when a TEMP-TABLE token appears anywhere under the
        // declaration.
        bufferInfo.setForTempTable(element.getChild(TEMP__TABLE) != null);
        
        TableName tableName = element.getTableName();
        // Without a table name node the buffer info keeps no table name.
        if (tableName != null)
        {
            bufferInfo.setTableName(tableName.getName());
        }
        
        return bufferInfo;
    }
    
    protected IDatasetInfo[] getDatasetInfos(List<DatasetDeclaration> datasets,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Stays null for an empty or null input, selecting the shared empty dataset array.
        List<IDatasetInfo> datasetInfoList = null;
        
        if (datasets != null && !datasets.isEmpty())
        {
            datasetInfoList = new ArrayList<IDatasetInfo>(datasets.size());
            for (DatasetDeclaration element : datasets)
            {
                IDatasetInfo datasetInfo = getDatasetInfo(element, parentCodeElementInfo);
                if (datasetInfo != null)
                    datasetInfoList.add(datasetInfo);
            }
        }
        return datasetInfoList == null
                ? CodeInfoUtil.EMPTY_DATASETINFOS
                : datasetInfoList.toArray(new IDatasetInfo[datasetInfoList.size()]);
    }
    
    private IDatasetInfo getDatasetInfo(DatasetDeclaration element,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Builds dataset metadata with its member buffer names and relations, parented to the
        // given element; always returns an object.
        DatasetInfo datasetInfo = new DatasetInfo(parentCodeElementInfo);
        datasetInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        datasetInfo.setName(element.getName());
        datasetInfo.setStatic(element.getChild(STATIC) != null);
        // A token outside the main file marks the dataset as coming from an include, and the
        // declaring file name is stored alongside.
        datasetInfo.setFromInclude(!element.isTokenInMainFile());
        datasetInfo.setIncludeFilePath(element.getFileName());
        datasetInfo.setSerializeName(element.getSerializeName());
        datasetInfo.setSerializeHidden(element.isSerializeHidden());
        
        List<String> bufferNames = new ArrayList<String>();
        // Members may be temp-table or buffer declarations; entries of any other type, and members
        // with a null name, are skipped, so names come out in declaration order.
        List tables = new ArrayList<Object>(element.getTables());
        for (Object table : tables)
        {
            if (table instanceof TemptableDeclaration)
            {
                TemptableDeclaration tt = (TemptableDeclaration) table;
                if (tt.getName() != null)
                    bufferNames.add(tt.getName());
            }
            else if (table instanceof BufferDeclaration)
            {
                BufferDeclaration buf = (BufferDeclaration) table;
                if (buf.getName() != null)
                    bufferNames.add(buf.getName());
            }
        }
        datasetInfo.setBufferNames(bufferNames.toArray(new String[bufferNames.size()]));
        
        ArrayList<DatasetDeclaration.Relation> list = new ArrayList<DatasetDeclaration.Relation>(element.getRelations());
        
        // Relations are parented to the dataset info, not to the outer element.
        IDataRelationInfo[] dataRelations = getDataRelations(list, datasetInfo);
        
        datasetInfo.setDataRelations(dataRelations);
        return datasetInfo;
    }
    
    private IDataRelationInfo[] getDataRelations(List<DatasetDeclaration.Relation> list, ICodeElementInfo parent)
    {
        // Builds one relation info per declared relation, in list order; an empty list yields an
        // empty array.
        List<IDataRelationInfo> dataRelationList = new ArrayList<IDataRelationInfo>();
        
        for (DatasetDeclaration.Relation relation : list)
        {
            DataRelation dataRelation = new DataRelation(parent);
            dataRelation.setName(relation.getName());
            
            TemptableDeclaration table1 = relation.getTable1();
            TemptableDeclaration table2 = relation.getTable2();
            
            // The child buffer is set only when a parent table exists, so a relation with only a
            // second table records neither buffer name.
            if (table1 != null)
            {
                dataRelation.setParentBufferName(table1.getName());
                dataRelation.setParentBufferSerName(table1.getSerializeName());
                if (table2 != null)
                {
                    dataRelation.setChildBufferName(table2.getName());
                    dataRelation.setChildBufferSerName(table2.getSerializeName());
                }
            }
            
            dataRelation.setRecursive(relation.isRecursive());
            dataRelation.setNested(relation.isNested());
            
            List<IFieldPairInfo> fieldPairs = new ArrayList<IFieldPairInfo>();
            
            // relation columns are stored as alternating parent/child field pairs
            List<Object> relationColumns = new ArrayList<Object>(relation.getRelationColumnList());
            
            // The list alternates parent and child fields, so columns [a, b, c, d] give the pairs
            // (a, b) and (c, d); each pair takes the field names from toString of the stored
            // objects.
            for (int i = 0; i < relationColumns.size(); i = i + 2)
            {
                Object parentField = relationColumns.get(i);
                Object childField = relationColumns.get(i + 1);
                FieldPairInfo fieldPair = new FieldPairInfo(dataRelation,
                        parentField.toString(), childField.toString());
                
                // Serialize names are looked up in the matching table, parent fields in table1 and
                // child fields in table2, falling back to the plain field name.
                fieldPair.setParentFieldSerName(getParentFieldSerName(table1, parentField.toString()));
                fieldPair.setChildFieldSerName(getChildFieldSerName(table2, childField.toString()));
                
                fieldPairs.add(fieldPair);
            }
            dataRelation.setFieldPairInfos(fieldPairs.toArray(new IFieldPairInfo[fieldPairs.size()]));
            
            dataRelationList.add(dataRelation);
        }
        
        return dataRelationList.toArray(new IDataRelationInfo[dataRelationList.size()]);
    }
    
    private String getChildFieldSerName(TemptableDeclaration table, String childField)
    {
        // Without a table there is nothing to look up, so the field name itself is the serialize
        // name.
        if (table == null)
            return childField;
        
        List<IField> columns = table.getColumns();
        // Linear scan with case-sensitive equals; the first field declaration with that name and a
        // non-null serialize name wins, and a match with a null serialize name keeps searching.
        for (IField field : columns)
        {
            if (field.getName().equals(childField) && field instanceof FieldDeclaration)
            {
                if (((FieldDeclaration) field).getSerializeName() != null)
                    return ((FieldDeclaration) field).getSerializeName();
            }
        }
        return childField;
    }
    
    private String getParentFieldSerName(TemptableDeclaration table, String parentName)
    {
        // Same lookup as getChildFieldSerName: a null table or no matching field with a serialize
        // name returns the given name unchanged.
        if (table == null)
            return parentName;
        
        List<IField> columns = table.getColumns();
        for (IField field : columns)
        {
            if (field.getName().equals(parentName) && field instanceof FieldDeclaration)
            {
                if (((FieldDeclaration) field).getSerializeName() != null)
                    return ((FieldDeclaration) field).getSerializeName();
            }
        }
        
        return parentName;
    }
    
    protected ITempTableInfo[] getTempTableInfos(List<TemptableDeclaration> tempTables,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Stays null for an empty or null input, selecting the shared empty temp-table array.
        List<ITempTableInfo> tempTableInfos = null;
        if (tempTables != null && !tempTables.isEmpty())
        {
            tempTableInfos = new ArrayList<ITempTableInfo>(tempTables.size());
            for (TemptableDeclaration element : tempTables)
            {
                ITempTableInfo tempTableInfo = getTempTableInfo(element, parentCodeElementInfo);
                if (tempTableInfo != null)
                    tempTableInfos.add(tempTableInfo);
            }
        }
        
        return tempTableInfos == null
                ? CodeInfoUtil.EMPTY_TEMPTABLEINFOS
                : tempTableInfos.toArray(new ITempTableInfo[tempTableInfos.size()]);
    }
    
    private ITempTableInfo getTempTableInfo(TemptableDeclaration declaration,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Columns and indexes are parented to the new table info, while its annotations below are
        // parented to parentCodeElementInfo.
        TempTableInfo table = new TempTableInfo(parentCodeElementInfo);
        table.setName(declaration.getTableName());
        table.setLikeTableName(declaration.getLikeTable());
        table.setAccessMode(getAccessMode(declaration.getAccessModifier()));
        table.setColumns(getColumns(new ArrayList<IField>(declaration.getColumns()), table));
        // Declared indexes are combined with the names listed as use-index entries.
        IIndexInfo[] indexs = getIndexs(new ArrayList<IIndex>(declaration.getIndexes()),
                declaration.getUseIndexes(), table);
        table.setIndexs(indexs);
        // Marked as from an include when its token lies outside the main file; the declaring file
        // name is also kept.
        table.setFromInclude(!declaration.isTokenInMainFile());
        table.setIncludeFilePath(declaration.getFileName());
        table.setSerializeName(declaration.getSerializeName());
        table.setBeforeTableName(declaration.getBeforeTable());
        table.setAnnotationInfos(getAnnotationInfos(declaration, parentCodeElementInfo));
        
        return table;
    }
    
    private IColumnInfo[] getColumns(List<IField> fieldList, ICodeElementInfo parentCodeElementInfo)
    {
        // One column per field, in field order; no field is skipped.
        List<IColumnInfo> columnList = new ArrayList<IColumnInfo>(fieldList.size());
        for (IField field : fieldList)
        {
            columnList.add(getColumn(field, parentCodeElementInfo));
        }
        return columnList.toArray(new IColumnInfo[columnList.size()]);
    }
    
    private IIndexInfo[] getIndexs(List<IIndex> indexList, List<String> useIndexes,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Declared indexes come first, then one entry per use-index name; two declared indexes and
        // one use-index name give three entries, the last flagged as use-index with no index
        // entries.
        List<IIndexInfo> indexInfoList = new ArrayList<IIndexInfo>(indexList.size());
        for (IIndex index : indexList)
        {
            indexInfoList.add(getIndex(index, parentCodeElementInfo));
        }
        for (String indexName : useIndexes)
        {
            indexInfoList.add(getIndex(indexName, parentCodeElementInfo));
        }
        return indexInfoList.toArray(new IIndexInfo[indexInfoList.size()]);
    }
    
    private IIndexInfo getIndex(IIndex element, ICodeElementInfo parentCodeElementInfo)
    {
        // Copies primary, unique and word-index flags, and builds entries in column order parented
        // to this index.
        Index index = new Index(parentCodeElementInfo);
        index.setName(element.getName());
        index.setPrimary(element.isPrimary());
        index.setUnique(element.isUnique());
        index.setWordIndex(element.isWordIndex());
        index.setIndexEntries(getIndexEntries(new ArrayList<IndexDeclaration.IndexColumn>(element.getColumnList()),
                index));
        return index;
    }
    
    private IIndexInfo getIndex(String element, ICodeElementInfo parentCodeElementInfo)
    {
        // A use-index reference carries only its name and the use-index flag.
        Index index = new Index(parentCodeElementInfo);
        index.setName(element);
        index.setUseIndex(true);
        return index;
    }
    
    private IIndexEntryInfo[] getIndexEntries(List<IndexDeclaration.IndexColumn> indexColumnList,
        ICodeElementInfo parentCodeElementInfo)
    {
        // One entry per index column, in declaration order, parented to the index.
        List<IIndexEntryInfo> indexEntryList = new ArrayList<IIndexEntryInfo>();
        for (IndexDeclaration.IndexColumn column : indexColumnList)
        {
            IndexEntry entry = new IndexEntry(parentCodeElementInfo);
            entry.setName(column.getName());
            // An absent sort order or an explicit "ASCENDING" (compared without case) counts as
            // ascending; any other value is stored as not ascending.
            String asc = column.getAsc();
            entry.setAscending(asc == null || asc.length() == 0 || "ASCENDING".equalsIgnoreCase(asc));
            indexEntryList.add(entry);
        }
        return indexEntryList.toArray(new IIndexEntryInfo[indexEntryList.size()]);
    }
    
    private IColumnInfo getColumn(IField element, ICodeElementInfo parentCodeElementInfo)
    {
        // Field declarations get resolved type, extent and serialization data via
        // setFieldDataToColumn; other field kinds use their raw extent and type name.
        Column column = new Column(parentCodeElementInfo);
        column.setName(element.getName());
        
        if (element instanceof FieldDeclaration)
        {
            FieldDeclaration field = (FieldDeclaration) element;
            setFieldDataToColumn(field, column);
        }
        else
        {
            column.setExtent(element.getExtent());
            TypeName typeName = element.getDataType();
            IDataType dataType = null;
            // The built-in lookup here uses the short type name; when it finds nothing a new
            // DataType is made from that name, and with no type name at all the column keeps no
            // data type.
            if (typeName != null)
                dataType = DataTypes.getDataType(typeName.getName());
            
            if (dataType == null && typeName != null)
                dataType = new DataType(typeName.getName());
            
            if (dataType != null)
                column.setDataType(dataType);
        }
        // Labels are copied for both kinds of field.
        column.setLabel(element.getLabel());
        column.setColumnLabel(element.getColumnLabel());
        
        return column;
    }
    
    private void setFieldDataToColumn(FieldDeclaration field, Column column)
    {
        // A like-schema reference takes priority over the plain like text; when neither exists no
        // like field name is set.
        SchemaReference schemaReference = field.getLikeSchemaReference();
        if (schemaReference != null)
        {
            column.setLikeFieldName(schemaReference.getName());
        }
        else
        {
            String likeField = field.getLike();
            if (likeField != null)
            {
                column.setLikeFieldName(likeField);
            }
        }
        
        String initialValue = field.getInitial();
        column.setInitialValue(initialValue);
        
        // The unknown-initial flag is copied only for variable declarations; other field
        // declarations leave it at the column's default.
        if (field instanceof VariableDeclaration)
            column.setUnknownInitialValue(field.isUnknownIntial());
        
        column.setSerializeName(field.getSerializeName());
        column.setSerializeHidden(field.isSerializeHidden());
        // Uses the resolved extent and type name rather than the raw declaration values.
        column.setExtent(field.getResolvedExtent());
        String typeName = field.getResolvedTypeName();
        IDataType dataType = null;
        // A resolved type missing from the built-in types becomes a new DataType; a null type name
        // leaves the column without a type.
        if (typeName != null)
        {
            dataType = DataTypes.getDataType(typeName);
            if (dataType == null)
                dataType = new DataType(typeName);
        }
        if (dataType != null)
            column.setDataType(dataType);
    }
    
    protected IStreamInfo[] getStreamInfos(List<StreamDeclaration> streamDeclarations,
        ICodeElementInfo parentCodeElementInfo)
    {
        // Stays null for an empty or null input, selecting the shared empty stream array.
        List<IStreamInfo> streams = null;
        if (streamDeclarations != null && !streamDeclarations.isEmpty())
        {
            streams = new ArrayList<IStreamInfo>(streamDeclarations.size());
            for (StreamDeclaration element : streamDeclarations)
            {
                IStreamInfo stream = getStreamInfo(element, parentCodeElementInfo);
                if (stream != null)
                    streams.add(stream);
            }
        }
        return streams == null
                ? CodeInfoUtil.EMPTY_STREAMINFOS
                : streams.toArray(new IStreamInfo[streams.size()]);
    }
    
    /**
     * Records only access mode and name; always returns a new object, so no stream declaration is
     * dropped.
     */
    private IStreamInfo getStreamInfo(StreamDeclaration element, ICodeElementInfo parentCodeElementInfo)
    {
        StreamInfo stream = new StreamInfo(parentCodeElementInfo);
        stream.setAccessMode(getAccessMode(element.getAccessModifier()));
        stream.setName(element.getName());
        return stream;
    }
    
    /**
     * Release all resources which are allocated by this code file reader.
     */
    public void dispose()
    {}
    
    /**
     * Method to return the AST context, creating a PropathASTContext with an
     * empty propath if none is set.
     * 
     * @return IASTContext
     */
    public IASTContext getAstContext()
    {
        // The default context uses the empty propath; it is created once and then kept, so later
        // calls return the same object.
        if (astContext == null)
            astContext = new PropathASTContext(Propath.EMPTY_PROPATH);
        return astContext;
    }
    
    /**
     * Set the IASTContext external.
     * 
     * @param astContext
     *            IASTContext
     */
    public void setAstContext(IASTContext astContext)
    {
        // Only takes effect if set before the tree is built, since getAstContext is read during
        // createCompilationUnit.
        this.astContext = astContext;
    }
    
    /**
     * Method to get the expand level
     * 
     * @return int expand level
     */
    public int getAstExpandLevel()
    {
        return astExpandLevel;
    }
    
    /**
     * Method to set the expand level
     * 
     * @param astExpandLevel
     *            int expand level
     */
    public void setAstExpandLevel(int astExpandLevel)
    {
        // Read only when the tree is built, so setting it after a read has built or received the
        // tree changes nothing.
        this.astExpandLevel = astExpandLevel;
    }
    
    /**
     * Method to get the IProgressMonitor instance reference
     * 
     * @return IProgressMonitor
     */
    public IProgressMonitor getProgressMonitor()
    {
        // Created once on first use and reused by all later buffer and AST calls.
        if (progressMonitor == null)
        {
            progressMonitor = new NullProgressMonitor();
        }
        return progressMonitor;
    }
    
    /**
     * @param progressMonitor
     *            the progressMonitor to set
     */
    public void setProgressMonitor(IProgressMonitor progressMonitor)
    {
        // Setting null makes the next getProgressMonitor call fall back to a new
        // NullProgressMonitor.
        this.progressMonitor = progressMonitor;
    }
    
}
