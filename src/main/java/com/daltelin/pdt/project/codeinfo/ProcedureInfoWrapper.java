/*
 * Wraps an IProcedureInfo on top of CodeContainerInfoWrapper, delegating structural queries to the
 * wrapped procedure. Temp tables, buffers and datasets are brought up to date lazily: each getter
 * collects the entries whose update flags are not yet set, passes them to the base class update
 * methods, then returns the wrapped procedure's array. getBuffers and getDatasets call
 * getTempTables first, so temp tables are updated before anything that refers to them. The parent
 * is either supplied at construction or rebuilt from the wrapped procedure's folder.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;

import java.util.ArrayList;
import java.util.List;

public class ProcedureInfoWrapper extends CodeContainerInfoWrapper implements IProcedureInfo {

    private static final long serialVersionUID = 1L;
    private IProcedureInfo procedure;
    /**
     * Null when the wrapper is a top-level element; getParent then derives a parent on demand.
     */
    private ICodeElementInfo parent;

    public ProcedureInfoWrapper(IProcedureInfo procedure, ICodeElementInfo parent, ICodeModelContext context) {
        super(procedure, context);
        this.procedure = procedure;
        this.parent = parent;
    }
    
    // Do not set parent when used as top level element in the
    // model
    public ProcedureInfoWrapper(IProcedureInfo procedure, ICodeModelContext context) {
        // Delegates with a null parent, which makes getParent fall back to the wrapped procedure's
        // folder.
        this(procedure, null, context);
    }

    @Override
    public IFunctionInfo[] getFunctions() {
        return procedure.getFunctions();
    }

    @Override
    public IProcedureInfo[] getInternalProcedures() {
        return procedure.getInternalProcedures();
    }

    @Override
    public IParameterInfo[] getParameters() {
        return procedure.getParameters();
    }

    @Override
    public boolean isInternal() {
        return procedure.isInternal();
    }

    @Override
    public ICodeElementInfo[] findMembers(String name) {
        return procedure.findMembers(name);
    }

    @Override
    public ICodeElementInfo[] findMembers(String name, int type) {
        return procedure.findMembers(name, type);
    }

    @Override
    public ICodeFolderInfo getCodeFolder() {
        // A null parent gives null; a non-null parent must be an ICodeFolderInfo or the cast
        // throws ClassCastException.
        return (ICodeFolderInfo) getParent();
    }

    @Override
    public ICodeElementInfo getParent() {
        if (parent != null)
            return parent;
        // This is only needed when this wrapper is used as top level element
        // in the model
        IProcedureFolderInfo folderInfo = (IProcedureFolderInfo) procedure.getParent();
        // The rebuilt folder and library wrappers are new objects on every call;
        // folderInfo.getLibrary must be non-null or the LibraryInfoWrapper constructor's assertion
        // fails.
        if (folderInfo != null)
            return new ProcedureFolderInfoWrapper(folderInfo,
                    new LibraryInfoWrapper(folderInfo.getLibrary(), context), context);
        return null;
    }

    @Override
    public IVariableInfo[] getVariables() {
        // Variables come from the base class and are passed through updateAllVariables before the
        // same array is returned.
        IVariableInfo[] variables = super.getVariables();
        updateAllVariables(variables);
        return variables;
    }

    @Override
    public ITempTableInfo[] getTempTables() {
        List<ITempTableInfo> updateTempTableList = new ArrayList<ITempTableInfo>();
        // Only TempTableInfo instances are checked; other ITempTableInfo implementations are never
        // queued for update here.
        for (ITempTableInfo tempTableInfo : procedure.getTempTables()) {
            if (tempTableInfo instanceof TempTableInfo) {
                TempTableInfo tempTableInfo2 = (TempTableInfo)tempTableInfo;
                // An entry is queued unless both flags are set; for example, like-table updated
                // but index not updated still queues it.
                if (!tempTableInfo2.isLikeTableUpdate() || !tempTableInfo2.isIndexUpdated())
                    updateTempTableList.add(tempTableInfo);
            }
        }

        // upDateAllTempTables is skipped when nothing is pending.
        if (!updateTempTableList.isEmpty())
            upDateAllTempTables(updateTempTableList.toArray(new ITempTableInfo[updateTempTableList.size()]));
        // The result is read again from the wrapped procedure rather than from the pending list,
        // which holds only the entries that needed updating.
        return procedure.getTempTables();
    }

    @Override
    public IBufferInfo[] getBuffers() {
        // making sure that temp tables are updated
        getTempTables();
        List<IBufferInfo> updateBuffersList = new ArrayList<IBufferInfo>();
        for (IBufferInfo bufferInfo : procedure.getBuffers()) {
            // Only BufferInfo entries whose table is not yet updated are queued; other
            // implementations pass through untouched.
            if (bufferInfo instanceof BufferInfo && !((BufferInfo)bufferInfo).isTableUpdated())
                updateBuffersList.add(bufferInfo);
        }
        if (!updateBuffersList.isEmpty())
            for (IBufferInfo bufferInfo : updateBuffersList) {
                // Buffers are updated one at a time through the base class updateBuffer.
                updateBuffer(bufferInfo);
            }
        return procedure.getBuffers();
    }

    @Override
    public IDatasetInfo[] getDatasets() {
        // making sure that temp tables are updated
        getTempTables();
        List<IDatasetInfo> updateDatasetsList = new ArrayList<IDatasetInfo>();
        for (IDatasetInfo bufferInfo : procedure.getDatasets()) {
            // Only DatasetInfo entries whose buffers are not yet updated are queued, after temp
            // tables were refreshed above.
            if (bufferInfo instanceof DatasetInfo && !((DatasetInfo)bufferInfo).isBuffersUpdated())
                updateDatasetsList.add(bufferInfo);
        }
        if (!updateDatasetsList.isEmpty())
            for (IDatasetInfo datasetInfo: updateDatasetsList) {
                updateDataset(datasetInfo);
            }
        return procedure.getDatasets();
    }

    @Override
    public String getRfilePath() {
        return procedure.getRfilePath();
    }

    @Override
    public boolean equals(Object obj) {
        // equals and hashCode both defer to the wrapped procedure, so the wrapper hashes
        // consistently with what it compares equal to.
        return procedure.equals(obj);
    }

    @Override
    public int hashCode() {
        return procedure.hashCode();
    }

    @Override
    public boolean isInsidePL() {
        return procedure.isInsidePL();
    }

    @Override
    public long getOffset() {
        return procedure.getOffset();
    }

    @Override
    public String getRelativePath() {
        return procedure.getRelativePath();
    }
}
