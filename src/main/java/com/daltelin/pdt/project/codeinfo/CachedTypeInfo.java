/*
 * Lazily loads the full description of a type and answers member queries from it, returning the
 * shared empty arrays from CodeInfoUtil when none can be had. Member queries go through
 * getTypeInfo, which asks getDirtyType first and then getCachedType. getDirtyType prefers a cached
 * read when the r-file is in sync and no open editor is dirty; otherwise it takes an AST container
 * from the code model manager. getCachedType tries a soft reference, then the shared model cache,
 * and finally a fresh read. Superclass, interfaces and imports use only the dirty lookup and
 * otherwise fall back to the inherited TypeInfo.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IBrowseInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFrameInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITriggerInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.IWidgetInfo;
import com.daltelin.core.metadata.IWorkTableInfo;
import com.daltelin.core.metadata.impl.CodeContainerInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.codeinfo.reader.BuildScope;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

public class CachedTypeInfo extends TypeInfo {

    private static final long serialVersionUID = 1L;
    /**
     * Transient, so after deserialization it is null and the first lookup falls through to the
     * model cache or a fresh read; clearCachedValue also sets it to null.
     */
    private transient SoftReference<ITypeInfo> softReference = null;
    /**
     * Transient with an initializer, so after deserialization this field is null until
     * getPropertiesFromCache recreates it.
     */
    private transient Map<String, Object> mTypeInfo = new HashMap<String, Object>();


    @Override
    public IAnnotationInfo[] getAnnotations() {
        // Passing true skips the r-file branch of getDirtyType and the model cache in
        // getCachedType. Unless the soft reference or the AST cache already holds a type, the
        // annotations come from reading the source path, or the r-file at the offset when inside
        // PL.
        ITypeInfo typeInfo = getTypeInfo(true);
        return typeInfo != null ? typeInfo.getAnnotations() : CodeInfoUtil.EMPTY_ANNOTATIONINFOS;
    }

    @Override
    public IBrowseInfo[] getBrowses() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getBrowses() : CodeInfoUtil.EMPTY_BROWSEINFOS;
    }

    @Override
    public IBufferInfo[] getBuffers() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getBuffers() : CodeInfoUtil.EMPTY_BUFFERINFOS;
    }

    @Override
    public IDataSourceInfo[] getDataSources() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getDataSources() : CodeInfoUtil.EMPTY_DATASOURCEINFOS;
    }

    @Override
    public IStreamInfo[] getDataStreams() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getDataStreams() : CodeInfoUtil.EMPTY_STREAMINFOS;
    }

    @Override
    public IDatasetInfo[] getDatasets() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getDatasets() : CodeInfoUtil.EMPTY_DATASETINFOS;
    }

    @Override
    public IFrameInfo[] getFrames() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getFrames() : CodeInfoUtil.EMPTY_FRAMEINFOS;
    }

    @Override
    public IHandleInfo[] getHandles() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getHandles() : CodeInfoUtil.EMPTY_HANDLEINFOS;
    }

    @Override
    public IQueryInfo[] getQueries() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getQueries() : CodeInfoUtil.EMPTY_QUERYINFOS;
    }

    @Override
    public ITempTableInfo[] getTempTables() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getTempTables() : CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
    }

    @Override
    public ITriggerInfo[] getTriggers() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getTriggers() : CodeInfoUtil.EMPTY_TRIGGERINFOS;
    }

    @Override
    public IWidgetInfo[] getWidgets() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getWidgets() : CodeInfoUtil.EMPTY_WIDGETINFOS;
    }

    @Override
    public IWorkTableInfo[] getWorkTables() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getWorkTables() : CodeInfoUtil.EMPTY_WORKTABLEINFOS;
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor) {
        // isDone is checked before the visit, after it and before each member, so the visitor can
        // stop the walk at any point. Members are visited only when visit returns true, in
        // getAllMembers order; getAllMembers itself triggers the lazy load.
        if (visitor.isDone())
            return;
        boolean visitChildren = visitor.visit(this);

        if (visitChildren && !visitor.isDone()) {                        
            IMemberInfo[] memberInfos = getAllMembers();
            for (IMemberInfo info : memberInfos) {
                if (visitor.isDone())
                    return;
                info.accept(visitor);
            }
        }
    }

    @Override
    public IMethodInfo[] getConstructors() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getConstructors() : CodeInfoUtil.EMPTY_METHODINFOS;
    }

    @Override
    public IFunctionInfo[] getFunctionPrototypes() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getFunctionPrototypes()
                : CodeInfoUtil.EMPTY_FUNTIONINFOS;
    }

    @Override
    public IMethodInfo[] getMethods() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getMethods() : CodeInfoUtil.EMPTY_METHODINFOS;
    }

    @Override
    public IPropertyInfo[] getProperties() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getProperties() : CodeInfoUtil.EMPTY_PROPERTYINFOS;
    }

    @Override
    public IEventInfo[] getEvents() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getEvents() : CodeInfoUtil.EMPTY_EVENTSINFOS;
    }

    @Override
    public IMemberInfo[] getAllMembers() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getAllMembers() : CodeInfoUtil.EMPTY_MEMBERINFOS;
    }

    @Override
    public IVariableInfo[] getVariables() {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.getVariables() : CodeInfoUtil.EMPTY_VARIABALEINFOS;
    }

    @Override
    public ITypeInfo getSuperClass() {
        // A dirty type wins; otherwise the inherited TypeInfo answers.
        ITypeInfo dirtyType = getDirtyType();
        if (dirtyType != null)
            return dirtyType.getSuperClass();
        return super.getSuperClass();
    }

    @Override
    public ITypeInfo[] getInterfaces() {
        ITypeInfo dirtyType = getDirtyType();
        if (dirtyType != null)
            return dirtyType.getInterfaces();
        return super.getInterfaces();
    }

    @Override
    public String[] getImportedPackages() {
        ITypeInfo dirtyType = getDirtyType();
        if (dirtyType != null)
            return dirtyType.getImportedPackages();
        return super.getImportedPackages();
    }

    @Override
    public String[] getInterfaceNames() {
        ITypeInfo dirtyType = getDirtyType();
        if (dirtyType != null) {
            if (dirtyType instanceof TypeInfo) {
                return ((TypeInfo) dirtyType).getInterfaceNames();
            }
            else {
                // For a dirty type that is not a TypeInfo, one name is built per interface, in the
                // same order, from each interface's full name.
                final ITypeInfo[] intefaces = dirtyType.getInterfaces();
                String[] interfaceNames = new String[intefaces.length];
                for (int i = 0; i < intefaces.length; i++) {
                    interfaceNames[i] = intefaces[i].getFullName();
                }
                return interfaceNames;
            }
        }
        return super.getInterfaceNames();
    }

    @Override
    public ICodeElementInfo[] findMembers(String name) {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.findMembers(name) : CodeInfoUtil.EMPTY_CODELEMENTINFO;
    }

    @Override
    public ICodeElementInfo[] findMembers(String name, int type) {
        ITypeInfo typeInfo = getTypeInfo();
        return typeInfo != null ? typeInfo.findMembers(name, type) : CodeInfoUtil.EMPTY_CODELEMENTINFO;
    }

    private ITypeInfo getDirtyType() {
        return getDirtyType(false);
    }

    /**
     * The first branch may return the ordinary cached or freshly read type. When the r-file
     * matches the source and no open editor for the file has unsaved changes, getCachedType is
     * used and the AST cache is then skipped.
     */
    private ITypeInfo getDirtyType(boolean loadFormSource) {
        ITypeInfo typeInfo = null;

        if (CodeInfoUtil.isRFileInSyn(getRfilePath(), this.filePath) && !loadFormSource) {
            // look for cached ast to avoid ast rebuild.
            // Restrictions: we should only look into cache if there is no
            // unsaved editor content

            // check for dirty state of the file
            ITextEditor editor = OEProjectUtil.getTextEditor(this.filePath);
            // no editor, or an editor that is not dirty
            if (editor == null || !editor.isDirty()) {
                typeInfo = getCachedType(loadFormSource);
            }
        }

        // Reached when the r-file is out of sync, the editor is dirty, a source load was
        // requested, or the cached lookup returned null. The code model manager is consulted only
        // with a running workbench.
        if (typeInfo == null && PlatformUI.isWorkbenchRunning()) {
            // get IcodeContainer from the ast cache (editor/debugger) if it has an entry.
            ICodeContainerInfo dirtyContainerInfo = OEProjectPlugin.getDefault()
                    .getCodeModelManager().getAstCodeContainer(getFullPath(), true);
            if (dirtyContainerInfo != null) {
                // Any AST container, even one that is not an ITypeInfo, discards the soft
                // reference and the model-cache entry. A later lookup without an AST therefore
                // reads again instead of returning the older result.
                clearCachedValue();
                if (dirtyContainerInfo instanceof ITypeInfo) {
                    typeInfo = (ITypeInfo) dirtyContainerInfo;
                }
            }

        }
        return typeInfo;
    }

    private ITypeInfo getTypeInfo() {
        return getTypeInfo(false);
    }

    /**
     * Falls back to getCachedType when getDirtyType yields nothing.
     */
    private ITypeInfo getTypeInfo(boolean loadFormSource) {
        ITypeInfo typeInfo = getDirtyType(loadFormSource);
        if (typeInfo == null) {
            // get IcodeContainer
            typeInfo = getCachedType(loadFormSource);
        }
        return typeInfo;
    }

    /**
     * Lookup order: the soft reference, then the model cache (only with a running workbench and
     * when no source load is requested), then a fresh read from the r-file or source. A freshly
     * read result is stored in the model cache, even when null.
     */
    private ITypeInfo getCachedType(boolean loadFormSource) {
        // The soft reference is null before the first load and after clearCachedValue.
        ITypeInfo typeInfo = softReference == null ? null : softReference.get();

        if (typeInfo == null && PlatformUI.isWorkbenchRunning() && !loadFormSource) {
            if (isInsidePL()) {
                // Types inside a PL are keyed by full path plus "$" and offset, e.g.
                // "/p/a.cls$120", so types at different offsets of one PL get separate entries.
                typeInfo = (ITypeInfo) OEProjectPlugin.getDefault().getCodeModelManager()
                        .getCodeModelCache().getCodeContainerInfo(getFullPath() + "$" + getOffset()); //$NON-NLS-1$
            } else
                typeInfo = (ITypeInfo) OEProjectPlugin.getDefault().getCodeModelManager()
                        .getCodeModelCache().getCodeContainerInfo(getFullPath());
        }

        if (typeInfo == null) {
            String filePath = this.filePath;
            String rfileLocation = getRfilePath();
            boolean loadedFromRFile = false;

            // With the r-file in sync and no source load requested, the r-file is read. Otherwise
            // the source path is read, unless it is null or empty, in which case the r-file path
            // is used anyway.
            if (CodeInfoUtil.isRFileInSyn(rfileLocation, this.filePath) && !loadFormSource) {
                filePath = rfileLocation;
                loadedFromRFile = true;
            } else {
                if (!CorePdtUtil.isNotEmptyOrNull(this.filePath)) {
                    filePath = rfileLocation;
                }
            }

            typeInfo = createTypeinfo(filePath);

            // If reading the r-file path produced nothing and a source path exists, the source is
            // read as a second try.
            if (typeInfo == null && this.filePath != null && filePath.equals(rfileLocation)) {
                typeInfo = createTypeinfo(this.filePath);
            }

            // Uses the same key rule as the lookup above; storing needs a running workbench and a
            // non-empty full path.
            if (PlatformUI.isWorkbenchRunning() && CorePdtUtil.isNotEmptyOrNull(getFullPath())) {
                if (isInsidePL()) {
                    OEProjectPlugin.getDefault().getCodeModelManager().getCodeModelCache()
                            .put(getFullPath() + "$" + getOffset(), typeInfo); //$NON-NLS-1$
                } else
                    OEProjectPlugin.getDefault().getCodeModelManager().getCodeModelCache()
                            .put(getFullPath(), typeInfo);
            }

            // A type read from the r-file is not kept in the soft reference, so the next call
            // looks in the model cache, or reads again when the workbench is not running. A type
            // read from source stays until the garbage collector clears it.
            softReference = new SoftReference<ITypeInfo>(typeInfo);
            if (loadedFromRFile) {
                softReference.clear();
            }
        }
        return typeInfo;
    }

    /**
     * Inside a PL the r-file is read at this type's offset and the filePath argument is ignored;
     * otherwise the given path is read. The parent element is attached only to CodeContainerInfo
     * results. A result that is not an ITypeInfo yields null, and a CodeReaderException is logged
     * and yields null.
     */
    private ITypeInfo createTypeinfo(String filePath) {
        ICodeContainerInfo info;
        try {
            if (isInsidePL())
                info = CodeReaderUtil.createCodeContainerInfo(getRfilePath(), null, getOffset(),
                        BuildScope.FULL);
            else
                info = CodeReaderUtil.createCodeContainerInfo(filePath, BuildScope.FULL);

            if (info instanceof ITypeInfo) {
                ITypeInfo typeInfo = (ITypeInfo) info;
                if (typeInfo instanceof CodeContainerInfo) {
                    CodeContainerInfo containerInfo = (CodeContainerInfo) typeInfo;
                    containerInfo.setParentCodeElementInfo(parentCodeElementInfo);
                }
                return typeInfo;
            }
        }
        catch (CodeReaderException e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", //$NON-NLS-1$
                    "Unable to build the ITypeInfo object $$ " + filePath, 20040); //$NON-NLS-1$
            return null;
        }

        return null;
    }

    @Override
    public String toString() {
        return getFullName();
    }

    /**
     * Drops both cache levels using the same key rule as getCachedType; the model-cache entry
     * stays when the workbench is not running.
     */
    protected void clearCachedValue() {
        softReference = null;
        if (PlatformUI.isWorkbenchRunning()) {
            if (isInsidePL()) {
                OEProjectPlugin.getDefault().getCodeModelManager().getCodeModelCache()
                        .removeFromCache(getFullPath() + "$" + getOffset());
            } else
                OEProjectPlugin.getDefault().getCodeModelManager().getCodeModelCache()
                        .removeFromCache(getFullPath());
        }
    }

    /**
     * Refills and returns the same map on every call, so an earlier result changes on the next
     * call. The values come from the inherited TypeInfo through super calls, never from the dirty
     * or lazily loaded type.
     */
    public Map<String, Object> getPropertiesFromCache()
    {
        if (mTypeInfo == null)
            mTypeInfo = new HashMap<String, Object>();
        mTypeInfo.clear();
       
        mTypeInfo.put("isFinal", super.isFinal());
        mTypeInfo.put("isAbstract", super.isAbstract());
        mTypeInfo.put("isInterface", super.isInterface());
        mTypeInfo.put("isSerializable", super.isSerializable()); 
        mTypeInfo.put("SuperClassName", super.getSuperClassName());
        mTypeInfo.put("InterfaceNames", super.getInterfaceNames()); 
        mTypeInfo.put("ImportedPackages", super.getImportedPackages());
        return mTypeInfo;
    }
}
