/*
 * Wraps an IProcedureFolderInfo on top of CodeFolderInfoWrapper so that each procedure it lists
 * comes back as a ProcedureInfoWrapper. That wrapper has this folder as parent and shares the same
 * context. The visitor walk visits the folder first, then each procedure, and breaks off once the
 * visitor is done. isClassPackage is false, which separates these folders from PackageInfoWrapper.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;

import java.util.ArrayList;
import java.util.List;

public class ProcedureFolderInfoWrapper extends CodeFolderInfoWrapper implements IProcedureFolderInfo {
    
    private static final long serialVersionUID = 1L;
    /**
     * Typed reference to the wrapped folder, used for getProcedures and equals.
     */
    private IProcedureFolderInfo procedureFolder;

    public ProcedureFolderInfoWrapper(IProcedureFolderInfo procedureFolder,
            ICodeElementInfo parent, ICodeModelContext context) {
        super(procedureFolder, parent, context);
        this.procedureFolder = procedureFolder;
    }

    @Override
    public List<IProcedureInfo> getProcedures() {
        List<IProcedureInfo> procedures = procedureFolder.getProcedures();
        List<IProcedureInfo> returnedProcedures = new ArrayList<IProcedureInfo>(procedures.size());
        for (IProcedureInfo info:procedures) {
            // Passing this as parent means ProcedureInfoWrapper.getParent returns this folder
            // instead of rebuilding one.
            returnedProcedures.add(new ProcedureInfoWrapper(info, this, getContext()));
        }
        return returnedProcedures;
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor) {
        if (!visitor.isDone()) {
            boolean visitChildren = visitor.visit(this);
            // Procedures are walked only when visit asked for children and the visitor has not
            // finished.
            if (visitChildren && !visitor.isDone()) {
                List<IProcedureInfo> proceduresList = getProcedures();
                for (IProcedureInfo info:proceduresList) {
                    if (visitor.isDone())
                        break;
                    info.accept(visitor);
                }
            }
        }
    }

    @Override
    public boolean isClassPackage() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is delegated to the wrapped folder's equals.
        return procedureFolder.equals(obj);
    }
}
