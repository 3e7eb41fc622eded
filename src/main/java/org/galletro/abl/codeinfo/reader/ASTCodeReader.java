/*
 * Turns a parsed syntax tree of one source file into metadata info objects describing its
 * declarations. readFileContent records the path, then readInfo asks the subclass for a container
 * through getCodeContainerInfo and runs either the partial or the full read. Both reads first make
 * sure a compilation unit exists, building it from the file's text buffer when none was passed to
 * the constructor. The full read also converts the unit's variables, temp-tables, datasets,
 * buffers, data sources, queries and streams, each through a getXxxInfos/getXxxInfo pair, and
 * stores them on the container. The protected helpers map tree tokens such as access modifiers,
 * extents and annotations to their metadata forms for subclasses.
 */
package org.galletro.abl.codeinfo.reader;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IAnnotationAttributeInfo;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IAnnotationInfo.AnnotationPolicy;
import com.daltelin.core.metadata.IAnnotationInfo.AnnotationScope;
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
import com.daltelin.pdt.core.ast.IndexDeclaration.IndexColumn;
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
import java.util.Iterator;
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

/**
 * Subclasses supply getCodeContainerInfo and may override readPartialInfo or readFullInfo to add
 * more. The reader keeps state in its fields between calls. Once cu is set it is reused by every
 * later read, because createCompilationUnit only builds a tree while cu is null.
 */
public abstract class ASTCodeReader {

	/**
	 * Result of the most recent read. readInfo assigns it before reading starts, the read methods
	 * fill it, and readFileContent returns it.
	 */
	protected ICodeContainerInfo codeContainerInfo = null;

	/**
	 * Set by readFileContent before any reading. createCompilationUnit uses it to locate the text
	 * buffer, and checkCompilationUnit uses it in its error message.
	 */
	protected IPath filePath = null;

	/**
	 * Either handed in through the constructor or built on demand from filePath. Null means no
	 * tree exists yet.
	 */
	protected ICompilationUnit cu = null;

	/**
	 * Left null until getAstContext replaces it with a default. A context set through
	 * setAstContext before the first tree build is the one createAST receives.
	 */
	protected IASTContext astContext = null;

	/**
	 * Passed unchanged to createAST. The default of -1 applies unless setAstExpandLevel is called
	 * before the tree is built.
	 */
	protected int astExpandLevel = -1;

	/**
	 * Filled lazily by getProgressMonitor, so the file-buffer and tree calls always receive a
	 * non-null monitor.
	 */
	protected IProgressMonitor progressMonitor = null;

	/**
	 * cu may be null, in which case the tree is built later from the path given to
	 * readFileContent.
	 */
	public ASTCodeReader(ICompilationUnit cu) {
		this.cu = cu;
	}

	/**
	 * Each case obtains the container first and only then reads, so the read methods can rely on
	 * codeContainerInfo already being set. A scope that matches neither case changes nothing, and
	 * codeContainerInfo keeps its previous value.
	 */
	private void readInfo(BuildScope scopeInfo) throws CodeReaderException {

		switch (scopeInfo) {
			case PARTIAL:

				codeContainerInfo = getCodeContainerInfo(scopeInfo);
				readPartialInfo();
				break;
			case FULL:

				codeContainerInfo = getCodeContainerInfo(scopeInfo);
				readFullInfo();
				break;
		}

	}

	/**
	 * The base version only guarantees a tree exists, and throws CodeReaderException when none can
	 * be built. Overrides should call it before using cu.
	 */
	protected void readPartialInfo() throws CodeReaderException {
		checkCompilationUnit();
	}

	/**
	 * A full read includes everything the partial read does. Declarations are stored only when the
	 * container is a CodeContainerInfo; any other container gets nothing beyond the partial read.
	 * Each unit list is copied into a new ArrayList before it is converted.
	 */
	protected void readFullInfo() throws CodeReaderException {
		checkCompilationUnit();

		readPartialInfo();

		if (cu != null && codeContainerInfo instanceof CodeContainerInfo) {
			CodeContainerInfo containerInfo = (CodeContainerInfo) codeContainerInfo;

			// For an empty or null list, the getXxxInfos helpers return shared empty constants, so
			// every setter below receives an array and never null.
			containerInfo.setVariableInfos(getVariableInfos(new ArrayList<VariableDeclarationStatement>(
					cu.getVariables()), containerInfo));

			containerInfo.setTempTableInfos(getTempTableInfos(new ArrayList<TemptableDeclaration>(
					cu.getTempTables()), containerInfo));

			containerInfo.setDatasetInfos(getDatasetInfos(new ArrayList<DatasetDeclaration>(cu.getDatasets()),
					containerInfo));

			containerInfo.setBufferInfos(getBufferInfos(
					new ArrayList<BufferDeclaration>(cu.getBuffers()), containerInfo));

			containerInfo.setDataSourceInfos(getDataSourceInfos(new ArrayList<DatasourceDeclaration>(
					cu.getDatasources()), containerInfo));

			containerInfo.setQueryInfos(getQueryInfos(new ArrayList<QueryDeclaration>(cu.getQueries()),
					containerInfo));

			containerInfo.setStreamInfos(getStreamInfos(new ArrayList<StreamDeclaration>(cu.getStreams()),
					containerInfo));

		}
	}

	/**
	 * Called once per read, with the requested scope, before any reading takes place.
	 */
	protected abstract ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo);

	/**
	 * Public entry point. It returns the same object that ends up in codeContainerInfo, and it
	 * propagates CodeReaderException when no tree can be created for filePath.
	 */
	public ICodeContainerInfo readFileContent(IPath filePath, BuildScope scopeInfo) throws CodeReaderException {

		this.filePath = filePath;

		readInfo(scopeInfo);

		return codeContainerInfo;
	}

	/**
	 * Does nothing when cu is already set. Otherwise it connects to the file's text buffer, parses
	 * the buffer's document, and disconnects again.
	 */
	protected void createCompilationUnit() {
		if (cu == null) {

			ITextFileBufferManager textFileBufferManager = FileBuffers.getTextFileBufferManager();
			try {
				// A failed connect is swallowed here. The buffer lookup that follows decides what
				// happens, and a null buffer simply leaves cu null.
				textFileBufferManager.connect(filePath, LocationKind.NORMALIZE, getProgressMonitor());
			} catch (CoreException e) {
			}

			ITextFileBuffer textFileBuffer = textFileBufferManager.getTextFileBuffer(filePath,
					LocationKind.NORMALIZE);

			if (textFileBuffer != null) {
				final IDocument document = textFileBuffer.getDocument();

				// The disconnect sits in finally so the connect above is balanced even when
				// createAST throws.
				try {
					if (document != null) {

						cu = ASTManager.getASTManager().createAST(document, getAstContext(),
								getProgressMonitor(), getAstExpandLevel(), 1);
					}
				} finally {
					if (textFileBufferManager != null) {
						try {
							textFileBufferManager.disconnect(filePath, LocationKind.NORMALIZE,
									getProgressMonitor());
						} catch (CoreException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * When cu is null, filePath must already be set, as readFileContent arranges. The method makes
	 * one attempt to build the tree and turns a second null into an exception that names the
	 * file's OS path.
	 */
	private void checkCompilationUnit() throws CodeReaderException {
		if (cu == null) {
			createCompilationUnit();
			if (cu == null) {
				throw new CodeReaderException("Unable to create AST for " + filePath.toOSString());
			}
		}
	}

	/**
	 * Only the PRIVATE and PROTECTED tokens map to a restricted mode. Any other value, including 0
	 * for no modifier, yields PUBLIC.
	 */
	protected AccessMode getAccessMode(int accessModifier) {
		switch (accessModifier) {
			case PRIVATE:
				return AccessMode.PRIVATE;
			case PROTECTED:
				return AccessMode.PROTECTED;
		}
		return AccessMode.PUBLIC;
	}

	/**
	 * With no EXTENT child the result is 0. With an EXTENT child the result is its number literal,
	 * so an extent of 5 gives 5. The result is -1 when EXTENT has no number child or the literal
	 * does not parse as an int.
	 */
	protected int getExtent(IASTNode node) {
		IASTNode extent = node.getChild(EXTENT);
		if (extent == null)
			return 0;
		IASTNode number = extent.getChild(NUMBER__LITERAL);
		if (number == null)
			return -1;
		int i = -1;
		try {
			i = Integer.parseInt(number.getName());
		} catch (NumberFormatException e) {
			// do nothing
		}
		return i;
	}

	/**
	 * Only direct children are checked, so a FINAL token nested deeper does not count. A null node
	 * gives false.
	 */
	protected boolean isFinal(IASTNode node) {
		if (node == null) {
			return false;
		}
		return (node.getChildFirstLevel(FINAL) != null);
	}

	/**
	 * A null declaration, or one without annotations, gets the shared empty constant. Otherwise
	 * there is one info per annotation, in declaration order, each with parentCodeElementInfo as
	 * its parent.
	 */
	protected IAnnotationInfo[] getAnnotationInfos(IStatement declaration,
			ICodeElementInfo parentCodeElementInfo) {
		List<IAnnotationInfo> annotationInfos = null;
		if (declaration != null && !declaration.getAnnotations().isEmpty()) {
			List<Annotation> annotations = declaration.getAnnotations();

			annotationInfos = new ArrayList<IAnnotationInfo>(annotations.size());
			for (Iterator iterator = annotations.iterator(); iterator.hasNext();) {
				Annotation annotation = (Annotation) iterator.next();
				annotationInfos.add(getAnnotationInfo(annotation, parentCodeElementInfo));
			}
			return annotationInfos.toArray(new IAnnotationInfo[annotationInfos.size()]);
		}
		return (annotationInfos == null) ? CodeInfoUtil.EMPTY_ANNOTATIONINFOS : annotationInfos
				.toArray(new IAnnotationInfo[annotationInfos.size()]);

	}

	/**
	 * The annotation's attributes are parented to the new AnnotationInfo itself, not to the
	 * declaration's parent element.
	 */
	private AnnotationInfo getAnnotationInfo(Annotation annotation, ICodeElementInfo parentCodeElementInfo) {
		AnnotationInfo annotationInfo = new AnnotationInfo(annotation.getName(), parentCodeElementInfo);
		annotationInfo.setScope(getAnnotationScope(annotation));
		annotationInfo.setPolicy(getAnnotationPolicy(annotation));
		annotationInfo.setProperties(getAnnotationAttributeInfos(annotation, annotationInfo));
		return annotationInfo;
	}

	/**
	 * Only COMPILE maps to COMPILE. Every other policy value falls to RUN.
	 */
	protected AnnotationPolicy getAnnotationPolicy(Annotation annotation) {
		switch (annotation.getPolicy()) {
			case COMPILE:
				return AnnotationPolicy.COMPILE;
			default:
				return AnnotationPolicy.RUN;
		}
	}

	/**
	 * STATEMENT and FILE map directly. Any other scope type becomes UNIT.
	 */
	protected AnnotationScope getAnnotationScope(Annotation annotation) {
		switch (annotation.getScopeType()) {
			case STATEMENT:
				return AnnotationScope.STATEMENT;
			case FILE:
				return AnnotationScope.FILE;
		}
		return AnnotationScope.UNIT;
	}

	/**
	 * Produces one attribute info per map key, in the map's own iteration order, with the value
	 * fetched by that key. A null annotation or an empty map gives the shared empty constant.
	 */
	protected IAnnotationAttributeInfo[] getAnnotationAttributeInfos(Annotation annotation,
			ICodeElementInfo parent) {
		List<IAnnotationAttributeInfo> attributeInfos = null;
		if (annotation != null && !annotation.getAttributes().isEmpty()) {
			Map<String, String> annotationAttributes = annotation.getAttributes();

			attributeInfos = new ArrayList<IAnnotationAttributeInfo>(annotationAttributes.size());
			for (Iterator iterator = annotationAttributes.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();

				AnnotationAttributeInfo attributeInfo = new AnnotationAttributeInfo(parent);
				attributeInfo.setName(key);
				attributeInfo.setValue(annotationAttributes.get(key));
				attributeInfos.add(attributeInfo);
			}
		}
		return (attributeInfos == null) ? CodeInfoUtil.EMPTY_ANNOTATIONATTRIBUTEINFOS : attributeInfos
				.toArray(new IAnnotationAttributeInfo[attributeInfos.size()]);

	}

	/**
	 * Parameters are numbered by list position from 0, so three parameters receive 0, 1 and 2. A
	 * null or empty list gives a freshly allocated empty array rather than a shared constant.
	 */
	protected IParameterInfo[] getParameterInfos(List<? extends IParameter> parameterList,
			ICodeElementInfo parentCodeElementInfo) {
		List<IParameterInfo> parameterInfoList = new ArrayList<IParameterInfo>();

		if (parameterList != null && !parameterList.isEmpty()) {
			int paramNumber = 0;
			for (IParameter parameter : parameterList) {
				parameterInfoList.add(getParameterInfo(parameter, parentCodeElementInfo, paramNumber));
				paramNumber++;
			}
		}

		return parameterInfoList.toArray(new IParameterInfo[parameterInfoList.size()]);
	}

	private IParameterInfo getParameterInfo(IParameter parameter, ICodeElementInfo parentCodeElementInfo,
			int paramNumber) {
		// All conversion work is done by OOABLUtil; this reader passes null as the last argument.
		return OOABLUtil.getParameterInfo(parameter, parentCodeElementInfo, paramNumber, null);
	}

	/**
	 * INPUT__OUTPUT and OUTPUT map directly. Any other value, including an unknown one, becomes
	 * INPUT.
	 */
	protected ParameterMode getParameterMode(int parameterMode) {

		switch (parameterMode) {
			case INPUT__OUTPUT:
				return ParameterMode.INPUT_OUTPUT;
			case OUTPUT:
				return ParameterMode.OUTPUT;
		}
		return ParameterMode.INPUT;
	}

	/**
	 * Entries for which getVariableInfo returns null are dropped, so the result can be shorter
	 * than the input list.
	 */
	protected IVariableInfo[] getVariableInfos(List<VariableDeclarationStatement> variables,
			ICodeElementInfo parentCodeElementInfo) {
		List<IVariableInfo> variableInfos = null;
		if (variables != null && !variables.isEmpty()) {
			variableInfos = new ArrayList<IVariableInfo>(variables.size());

			for (Iterator iterator = variables.iterator(); iterator.hasNext();) {
				VariableDeclarationStatement element = (VariableDeclarationStatement) iterator.next();

				IVariableInfo variableInfo = getVariableInfo(element, parentCodeElementInfo);
				if (variableInfo != null) {
					variableInfos.add(variableInfo);
				}
			}
		}
		return (variableInfos == null) ? CodeInfoUtil.EMPTY_VARIABALEINFOS : variableInfos
				.toArray(new IVariableInfo[variableInfos.size()]);
	}

	/**
	 * Returns null for a null declaration or for one named "<Non-standard name>", and the caller
	 * drops it. A non-class type is looked up in DataTypes by its qualified name. Class types, and
	 * names the lookup does not know, are created with createDataType. A declaration with no type
	 * gets VOID.
	 */
	protected IVariableInfo getVariableInfo(VariableDeclarationStatement declaration,
			ICodeElementInfo parentCodeElementInfo) {
		VariableInfo variableInfo = null;
		if (declaration != null && !"<Non-standard name>".equals(declaration.getName())) {
			variableInfo = new VariableInfo(parentCodeElementInfo);
			variableInfo.setName(declaration.getName());

			TypeName typeName = declaration.getDataType();
			IDataType dataType = null;
			if (typeName != null) {

				if (typeName.getTypeKind() != CLASS) {
					dataType = DataTypes.getDataType(typeName.getQualifiedName());
				}

				if (dataType == null) {
					dataType = DataTypes.createDataType(typeName.getQualifiedName());
				}
			} else {
				dataType = DataTypes.VOID;
			}
			variableInfo.setDataType(dataType);
			variableInfo.setLike(declaration.getLike());
			// STATIC is looked for among first-level children only, while NO-UNDO below uses
			// getChild.
			variableInfo.setStatic(declaration.getChildFirstLevel(STATIC) != null);
			// The three sharing flags are mutually exclusive. GLOBAL, NEW and SHARED together mean
			// global; NEW SHARED without GLOBAL means newShared; SHARED alone means shared. GLOBAL
			// SHARED without NEW leaves all three false.
			boolean isGlobal = declaration.getChildFirstLevel(GLOBAL) != null;
			boolean isNew = declaration.getChildFirstLevel(NEW) != null;
			boolean isShared = declaration.getChildFirstLevel(SHARED) != null;
			variableInfo.setGlobal(isGlobal && isNew && isShared);
			variableInfo.setNewShared(!isGlobal && isNew && isShared);
			variableInfo.setShared(!isGlobal && !isNew && isShared);
			variableInfo.setExtent(declaration.getExtent());
			variableInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
			variableInfo.setNoUndo(declaration.getChild(NO__UNDO) != null);
		}
		return variableInfo;
	}

	/**
	 * Follows the same null, name and data-type rules as getVariableInfo. Here, though, global
	 * depends on the GLOBAL child alone, with no NEW or SHARED check, and there are no shared
	 * flags.
	 */
	protected IPropertyInfo getPropertyInfo(PropertyDeclaration declaration,
			ICodeElementInfo parentCodeElementInfo) {
		PropertyInfo propertyInfo = null;
		if (declaration != null && !"<Non-standard name>".equals(declaration.getName())) {
			propertyInfo = new PropertyInfo(parentCodeElementInfo);
			propertyInfo.setName(declaration.getName());

			TypeName typeName = declaration.getDataType();
			IDataType dataType = null;
			if (typeName != null) {

				if (typeName.getTypeKind() != CLASS) {
					dataType = DataTypes.getDataType(typeName.getQualifiedName());
				}

				if (dataType == null) {
					dataType = DataTypes.createDataType(typeName.getQualifiedName());
				}
			} else {
				dataType = DataTypes.VOID;
			}
			propertyInfo.setDataType(dataType);
			propertyInfo.setStatic(declaration.getChildFirstLevel(STATIC) != null);
			propertyInfo.setGlobal(declaration.getChildFirstLevel(GLOBAL) != null);
			propertyInfo.setExtent(declaration.getExtent());
			propertyInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
			propertyInfo.setNoUndo(declaration.getChild(NO__UNDO) != null);
			propertyInfo.setAbstract(declaration.isAbstract());
			propertyInfo.setOverride(declaration.isOverride());
		}
		return propertyInfo;
	}

	/**
	 * getQueryInfo never returns null, so in practice the array matches the input length. A null
	 * or empty input gives the shared empty constant.
	 */
	protected IQueryInfo[] getQueryInfos(List<QueryDeclaration> queries,
			ICodeElementInfo parentCodeElementInfo) {
		List<IQueryInfo> queryInfoList = null;
		if (queries != null && !queries.isEmpty()) {
			queryInfoList = new ArrayList<IQueryInfo>(queries.size());

			for (Iterator iterator = queries.iterator(); iterator.hasNext();) {
				QueryDeclaration element = (QueryDeclaration) iterator.next();

				IQueryInfo query = getQueryInfo(element, parentCodeElementInfo);
				if (query != null) {
					queryInfoList.add(query);
				}
			}
		}
		return (queryInfoList == null) ? CodeInfoUtil.EMPTY_QUERYINFOS : queryInfoList
				.toArray(new IQueryInfo[queryInfoList.size()]);
	}

	/**
	 * Only the access mode and the name are carried over from the declaration.
	 */
	private IQueryInfo getQueryInfo(QueryDeclaration element, ICodeElementInfo parentCodeElementInfo) {
		QueryInfo queryInfo = new QueryInfo(parentCodeElementInfo);
		queryInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
		queryInfo.setName(element.getName());
		return queryInfo;
	}

	/**
	 * Same shape as getQueryInfos. Each data source keeps only its access mode and name.
	 */
	protected IDataSourceInfo[] getDataSourceInfos(List<DatasourceDeclaration> dataSources,
			ICodeElementInfo parentCodeElementInfo) {
		List<IDataSourceInfo> dataSourceInfoList = null;
		if (dataSources != null && !dataSources.isEmpty()) {
			dataSourceInfoList = new ArrayList<IDataSourceInfo>(dataSources.size());

			for (Iterator iterator = dataSources.iterator(); iterator.hasNext();) {
				DatasourceDeclaration element = (DatasourceDeclaration) iterator.next();

				IDataSourceInfo dataSource = getDataSourceInfo(element, parentCodeElementInfo);
				if (dataSource != null) {
					dataSourceInfoList.add(dataSource);
				}
			}
		}
		return (dataSourceInfoList == null) ? CodeInfoUtil.EMPTY_DATASOURCEINFOS : dataSourceInfoList
				.toArray(new IDataSourceInfo[dataSourceInfoList.size()]);
	}

	private IDataSourceInfo getDataSourceInfo(DatasourceDeclaration element,
			ICodeElementInfo parentCodeElementInfo) {
		DataSourceInfo dataSourceInfo = new DataSourceInfo(parentCodeElementInfo);
		dataSourceInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
		dataSourceInfo.setName(element.getName());
		return dataSourceInfo;
	}

	/**
	 * Declarations that getBufferInfo rejects are left out of the result.
	 */
	protected IBufferInfo[] getBufferInfos(List<BufferDeclaration> buffers,
			ICodeElementInfo parentCodeElementInfo) {
		List<IBufferInfo> bufferInfoList = null;
		if (buffers != null && !buffers.isEmpty()) {
			bufferInfoList = new ArrayList<IBufferInfo>(buffers.size());

			for (Iterator iterator = buffers.iterator(); iterator.hasNext();) {
				BufferDeclaration element = (BufferDeclaration) iterator.next();

				IBufferInfo buffer = getBufferInfo(element, parentCodeElementInfo);
				if (buffer != null) {
					bufferInfoList.add(buffer);
				}
			}
		}
		return (bufferInfoList == null) ? CodeInfoUtil.EMPTY_BUFFERINFOS : bufferInfoList
				.toArray(new IBufferInfo[bufferInfoList.size()]);
	}

	/**
	 * A declaration without a BUFFER child yields null and is dropped by getBufferInfos. The table
	 * name is set only when the declaration resolves a TableName.
	 */
	private IBufferInfo getBufferInfo(BufferDeclaration element, ICodeElementInfo parentCodeElementInfo) {
		if (element.getChild(BUFFER) == null) {
			// buffers without this child node are skipped
			return null;
		}
		BufferInfo bufferInfo = new BufferInfo(parentCodeElementInfo);
		bufferInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
		bufferInfo.setName(element.getName());
		// Marks the buffer as defined for a temp-table whenever a TEMP-TABLE child is present.
		bufferInfo.setForTempTable(element.getChild(TEMP__TABLE) != null);
		TableName tableName = element.getTableName();
		if (tableName != null) {
			bufferInfo.setTableName(tableName.getName());
		}
		return bufferInfo;
	}

	/**
	 * Same shape as the other list converters. getDatasetInfo never returns null.
	 */
	protected IDatasetInfo[] getDatasetInfos(List<DatasetDeclaration> datasets,
			ICodeElementInfo parentCodeElementInfo) {
		List<IDatasetInfo> datasetInfoList = null;
		if (datasets != null && !datasets.isEmpty()) {
			datasetInfoList = new ArrayList<IDatasetInfo>(datasets.size());

			for (Iterator iterator = datasets.iterator(); iterator.hasNext();) {
				DatasetDeclaration element = (DatasetDeclaration) iterator.next();

				IDatasetInfo datasetInfo = getDatasetInfo(element, parentCodeElementInfo);
				if (datasetInfo != null) {
					datasetInfoList.add(datasetInfo);
				}
			}
		}
		return (datasetInfoList == null) ? CodeInfoUtil.EMPTY_DATASETINFOS : datasetInfoList
				.toArray(new IDatasetInfo[datasetInfoList.size()]);
	}

	/**
	 * A dataset counts as coming from an include file when its token is not in the main file.
	 */
	private IDatasetInfo getDatasetInfo(DatasetDeclaration element, ICodeElementInfo parentCodeElementInfo) {
		DatasetInfo datasetInfo = new DatasetInfo(parentCodeElementInfo);
		datasetInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
		datasetInfo.setName(element.getName());
		datasetInfo.setStatic(element.getChild(STATIC) != null);
		datasetInfo.setFromInclude(!element.isTokenInMainFile());
		datasetInfo.setIncludeFilePath((element.getFileName()));
		datasetInfo.setSerializeName(element.getSerializeName());
		datasetInfo.setSerializeHidden(element.isSerializeHidden());

		List<String> bufferNames = new ArrayList<String>();

		// The member tables can be temp-table or buffer declarations. Entries of any other kind,
		// and entries without a name, are skipped, and the order of the rest is kept.
		@SuppressWarnings("unchecked")
		List<Object> tables = new ArrayList<Object>(element.getTables());
		for (Object table : tables) {
			if (table instanceof TemptableDeclaration) {
				TemptableDeclaration tt = (TemptableDeclaration) table;
				if (tt.getName() != null) {
					bufferNames.add(tt.getName());
				}
			} else if (table instanceof BufferDeclaration) {
				BufferDeclaration buf = (BufferDeclaration) table;
				if (buf.getName() != null) {
					bufferNames.add(buf.getName());
				}
			}
		}

		datasetInfo.setBufferNames(bufferNames.toArray(new String[bufferNames.size()]));

		List<DatasetDeclaration.Relation> list = new ArrayList<DatasetDeclaration.Relation>(
				element.getRelations());
		// Relations are parented to the new dataset info rather than to the container.
		IDataRelationInfo[] dataRelations = getDataRelations(list, datasetInfo);
		datasetInfo.setDataRelations(dataRelations);
		return datasetInfo;

	}

	/**
	 * Builds one DataRelation per relation. The child buffer is recorded only when table1 is
	 * non-null, so a relation with a null table1 carries no buffer names at all.
	 */
	private IDataRelationInfo[] getDataRelations(List<DatasetDeclaration.Relation> list,
			ICodeElementInfo parent) {

		List<IDataRelationInfo> dataRelationList = new ArrayList<IDataRelationInfo>();

		for (DatasetDeclaration.Relation relation : list) {

			DataRelation dataRelation = new DataRelation(parent);
			dataRelation.setName(relation.getName());

			TemptableDeclaration table1 = relation.getTable1();
			TemptableDeclaration table2 = relation.getTable2();
			if (table1 != null) {
				dataRelation.setParentBufferName(table1.getName());
				dataRelation.setParentBufferSerName(table1.getSerializeName());
				if (table2 != null) {
					// table2 can be null
					dataRelation.setChildBufferName(table2.getName());
					dataRelation.setChildBufferSerName(table2.getSerializeName());
				}
			}
			dataRelation.setRecursive(relation.isRecursive());
			dataRelation.setNested(relation.isNested());
			List<IFieldPairInfo> fieldPairs = new ArrayList<IFieldPairInfo>();

			// The relation column list is flat and alternates between parent and child fields.
			// [p1, c1, p2, c2] gives the pairs (p1, c1) and (p2, c2).
			List relationColumns = new ArrayList<Object>(relation.getRelationColumnList());
			// The i + 1 bound stops the loop before a trailing unpaired element. A list of 5
			// entries yields 2 pairs, and the fifth entry is ignored.
			for (int i = 0; i + 1 < relationColumns.size(); i += 2) {
				Object parentField = relationColumns.get(i);
				Object childField = relationColumns.get(i + 1);
				FieldPairInfo fieldPair = new FieldPairInfo(dataRelation, parentField.toString(),
						childField.toString());
				// Serialize names come from the matching column of table1 for the parent field and
				// table2 for the child field. A null table yields a null name.
				fieldPair.setParentFieldSerName(getParentFieldSerName(table1, parentField.toString()));
				fieldPair.setChildFieldSerName(getChildFieldSerName(table2, childField.toString()));
				fieldPairs.add(fieldPair);
			}
			dataRelation.setFieldPairInfos(fieldPairs.toArray(new IFieldPairInfo[fieldPairs.size()]));
			dataRelationList.add(dataRelation);
		}

		return dataRelationList.toArray(new IDataRelationInfo[dataRelationList.size()]);
	}

	/**
	 * Returns the serialize name of the first column whose name equals childField exactly, case
	 * included, and that is a FieldDeclaration. Returns null otherwise.
	 */
	private String getChildFieldSerName(TemptableDeclaration table, String childField) {
		if (table == null) {
			return null;
		}
		List<IField> columns = table.getColumns();
		for (IField field : columns) {
			if (field.getName().equals(childField) && (field instanceof FieldDeclaration)) {
				return ((FieldDeclaration) field).getSerializeName();
			}
		}
		return null;
	}

	/**
	 * Same lookup as getChildFieldSerName, applied to the parent side of a relation.
	 */
	private String getParentFieldSerName(TemptableDeclaration table, String parentName) {
		if (table == null) {
			return null;
		}
		List<IField> columns = table.getColumns();
		for (IField field : columns) {
			if (field.getName().equals(parentName) && (field instanceof FieldDeclaration)) {
				return ((FieldDeclaration) field).getSerializeName();
			}
		}
		return null;

	}

	/**
	 * Same shape as the other list converters. getTempTableInfo never returns null.
	 */
	protected ITempTableInfo[] getTempTableInfos(List<TemptableDeclaration> tempTables,
			ICodeElementInfo parentCodeElementInfo) {
		List<ITempTableInfo> tempTableInfos = null;
		if (tempTables != null && !tempTables.isEmpty()) {
			tempTableInfos = new ArrayList<ITempTableInfo>(tempTables.size());

			for (Iterator iterator = tempTables.iterator(); iterator.hasNext();) {
				TemptableDeclaration element = (TemptableDeclaration) iterator.next();

				ITempTableInfo tempTableInfo = getTempTableInfo(element, parentCodeElementInfo);
				if (tempTableInfo != null) {
					tempTableInfos.add(tempTableInfo);
				}
			}
		}
		return (tempTableInfos == null) ? CodeInfoUtil.EMPTY_TEMPTABLEINFOS : tempTableInfos
				.toArray(new ITempTableInfo[tempTableInfos.size()]);
	}

	/**
	 * Columns and indexes are parented to the new table. Annotations, however, receive
	 * parentCodeElementInfo, the table's own parent.
	 */
	private ITempTableInfo getTempTableInfo(TemptableDeclaration declaration,
			ICodeElementInfo parentCodeElementInfo) {

		TempTableInfo table = new TempTableInfo(parentCodeElementInfo);

		table.setName(declaration.getTableName());
		table.setLikeTableName(declaration.getLikeTable());
		table.setAccessMode(getAccessMode(declaration.getAccessModifier()));

		// The column and index lists are copied before conversion, and both helpers keep
		// declaration order.
		IColumnInfo[] cols = getColumns(new ArrayList<IField>(declaration.getColumns()), table);
		table.setColumns(cols);

		IIndexInfo[] indexs = getIndexs(new ArrayList<IIndex>(declaration.getIndexes()),
				declaration.getUseIndexes(), table);
		table.setIndexs(indexs);
		table.setFromInclude(!declaration.isTokenInMainFile());
		table.setIncludeFilePath(declaration.getFileName());
		table.setSerializeName(declaration.getSerializeName());
		table.setBeforeTableName(declaration.getBeforeTable());
		table.setAnnotationInfos(getAnnotationInfos(declaration, parentCodeElementInfo));

		return table;
	}

	private IColumnInfo[] getColumns(List<IField> fieldList, ICodeElementInfo parentCodeElementInfo) {
		List<IColumnInfo> columnList = new ArrayList<IColumnInfo>(fieldList.size());
		for (IField IField : fieldList) {
			columnList.add(getColumn(IField, parentCodeElementInfo));
		}
		return columnList.toArray(new IColumnInfo[columnList.size()]);
	}

	/**
	 * Declared indexes come first, followed by one name-only entry for each USE-INDEX name. Two
	 * declared indexes plus one used name give three entries, and only the last has useIndex set.
	 * useIndexes must not be null, since it is iterated directly.
	 */
	private IIndexInfo[] getIndexs(List<IIndex> indexList, List<String> useIndexes,
			ICodeElementInfo parentCodeElementInfo) {
		List<IIndexInfo> indexInfoList = new ArrayList<IIndexInfo>(indexList.size());
		for (IIndex index : indexList) {
			indexInfoList.add(getIndex(index, parentCodeElementInfo));
		}
		for (String indexName : useIndexes) {
			indexInfoList.add(getIndex(indexName, parentCodeElementInfo));
		}
		return indexInfoList.toArray(new IIndexInfo[indexInfoList.size()]);
	}

	/**
	 * Index entries are parented to this Index. Their order follows the index's column list.
	 */
	private IIndexInfo getIndex(IIndex element, ICodeElementInfo parentCodeElementInfo) {
		Index index = new Index(parentCodeElementInfo);
		index.setName(element.getName());
		index.setPrimary(element.isPrimary());
		index.setUnique(element.isUnique());
		index.setWordIndex(element.isWordIndex());
		index.setIndexEntries(getIndexEntries(new ArrayList<IndexColumn>(element.getColumnList()), index));
		return index;
	}

	/**
	 * Builds a bare index carrying only a name and the useIndex flag. It has no entries and leaves
	 * primary, unique and word flags at the Index defaults.
	 */
	private IIndexInfo getIndex(String element, ICodeElementInfo parentCodeElementInfo) {
		Index index = new Index(parentCodeElementInfo);
		index.setName(element);
		index.setUseIndex(true);
		return index;
	}

	private IIndexEntryInfo[] getIndexEntries(List<IndexColumn> indexColumnList,
			ICodeElementInfo parentCodeElementInfo) {
		List<IIndexEntryInfo> indexEntryList = new ArrayList<IIndexEntryInfo>();
		// One entry per index column, kept in column order.
		for (IndexColumn indexColumn : indexColumnList) {
			IndexEntry entry = new IndexEntry(parentCodeElementInfo);
			entry.setName(indexColumn.getName());
			// An absent sort order or an exact "ASCENDING", in any letter case, counts as
			// ascending. Anything else is treated as descending.
			String asc = indexColumn.getAsc();
			entry.setAscending(asc == null || asc.length() == 0 || "ASCENDING".equalsIgnoreCase(asc));
			indexEntryList.add(entry);
		}
		return indexEntryList.toArray(new IIndexEntryInfo[indexEntryList.size()]);
	}

	/**
	 * FieldDeclaration instances take their details from setFieldDataToColumn. Any other field
	 * uses its own extent and type. In that case the type is looked up by getName rather than a
	 * qualified name, an unknown name becomes a new DataType, and no type leaves the column's data
	 * type unset. Label and column label are copied in both cases.
	 */
	private IColumnInfo getColumn(IField element, ICodeElementInfo parentCodeElementInfo) {
		Column column = new Column(parentCodeElementInfo);
		column.setName(element.getName());
		if (element instanceof FieldDeclaration) {
			FieldDeclaration field = (FieldDeclaration) element;
			setFieldDataToColumn(field, column);
		} else {
			column.setExtent(element.getExtent());
			TypeName typeName = element.getDataType();
			IDataType dataType = null;
			if (typeName != null) {
				dataType = DataTypes.getDataType(typeName.getName());
			}

			if (dataType == null && typeName != null) {
				dataType = new DataType(typeName.getName());
			}

			if (dataType != null) {
				column.setDataType(dataType);

			}

		}
		column.setLabel(element.getLabel());
		column.setColumnLabel(element.getColumnLabel());
		return column;
	}

	/**
	 * A like-reference to a schema takes precedence over the plain like text. If neither exists,
	 * no like name is set.
	 */
	private void setFieldDataToColumn(FieldDeclaration field, Column column) {
		SchemaReference schemaReference = field.getLikeSchemaReference();
		if (schemaReference != null) {
			column.setLikeFieldName(schemaReference.getName());
		} else {
			String likeField = field.getLike();
			if (likeField != null) {
				column.setLikeFieldName(likeField);
			}
		}

		String initialValue = field.getInitial();
		// The initial value is always set, even when it is null. The unknown-initial flag is
		// copied only for VariableDeclaration instances.
		column.setInitialValue(initialValue);
		if (field instanceof VariableDeclaration) {
			column.setUnknownInitialValue(field.isUnknownIntial());
		}
		column.setSerializeName(field.getSerializeName());
		column.setSerializeHidden(field.isSerializeHidden());

		// Extent and type come from the resolved values, so a field defined LIKE another field
		// gets that field's extent and type where the declaration resolves them.
		column.setExtent(field.getResolvedExtent());
		String typeName = field.getResolvedTypeName();

		IDataType dataType = null;
		if (typeName != null) {
			dataType = DataTypes.getDataType(typeName);
			// An unknown resolved type name still yields a DataType, built from that name. Only a
			// null name leaves the column untyped.
			if (dataType == null) {
				dataType = new DataType(typeName);
			}
		}

		if (dataType != null) {
			column.setDataType(dataType);

		}
	}

	/**
	 * Same shape as the other list converters. Each stream keeps only its access mode and name.
	 */
	protected IStreamInfo[] getStreamInfos(List<StreamDeclaration> streamDeclarations,
			ICodeElementInfo parentCodeElementInfo) {
		List<IStreamInfo> streams = null;
		if (streamDeclarations != null && !streamDeclarations.isEmpty()) {
			streams = new ArrayList<IStreamInfo>(streamDeclarations.size());

			for (Iterator iterator = streamDeclarations.iterator(); iterator.hasNext();) {
				StreamDeclaration element = (StreamDeclaration) iterator.next();

				IStreamInfo stream = getStreamInfo(element, parentCodeElementInfo);
				if (stream != null) {
					streams.add(stream);
				}
			}
		}
		return (streams == null) ? CodeInfoUtil.EMPTY_STREAMINFOS : streams.toArray(new IStreamInfo[streams
				.size()]);
	}

	private IStreamInfo getStreamInfo(StreamDeclaration element, ICodeElementInfo parentCodeElementInfo) {
		StreamInfo stream = new StreamInfo(parentCodeElementInfo);
		stream.setAccessMode(getAccessMode(element.getAccessModifier()));
		stream.setName(element.getName());
		return stream;
	}

	/**
	 * The base reader holds nothing that needs releasing, because createCompilationUnit
	 * disconnects its buffer itself. Subclasses may override this.
	 */
	public void dispose() {
		// no implementation
	}

	/**
	 * @return the astContext
	 */
	public IASTContext getAstContext() {
		// Creates a default context with an empty propath on first use and reuses it afterwards.
		if (astContext == null) {
			astContext = new PropathASTContext(Propath.EMPTY_PROPATH);
		}
		return astContext;
	}

	/**
	 * @param astContext
	 *            the astContext to set
	 */
	public void setAstContext(IASTContext astContext) {
		this.astContext = astContext;
	}

	/**
	 * @return the astExpandLevel
	 */
	public int getAstExpandLevel() {
		// Returns -1 unless setAstExpandLevel has been called.
		return astExpandLevel;
	}

	/**
	 * @param astExpandLevel
	 *            the astExpandLevel to set
	 */
	public void setAstExpandLevel(int astExpandLevel) {
		this.astExpandLevel = astExpandLevel;
	}

	/**
	 * @return the progressMonitor
	 */
	public IProgressMonitor getProgressMonitor() {
		// Setting null through setProgressMonitor makes the next call create a fresh
		// NullProgressMonitor, so callers never receive null.
		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}
		return progressMonitor;
	}

	/**
	 * @param progressMonitor
	 *            the progressMonitor to set
	 */
	public void setProgressMonitor(IProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

}
