/*
 * Builds procedure metadata from a parsed compilation unit. getCodeContainerInfo picks the
 * container by scope: a CachedProcedureInfo for PARTIAL and a plain ProcedureInfo otherwise.
 * readPartialInfo fills the name, source path and parameters. readFullInfo runs the superclass
 * step and then adds internal procedures, functions and annotations. Functions and internal
 * procedures are each turned into their own info object by helpers that share the inherited
 * parameter and annotation readers. Both read steps work on the inherited cu, filePath and
 * codeContainerInfo fields, and only fill anything when the container is a ProcedureInfo.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.impl.FunctionInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.metadata.impl.ReturnValueInfo;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.project.codeinfo.CachedProcedureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class gather procedure type's information from procedure AST
 * 
 */
public class ASTProcedureCodeReader extends ASTCodeReader {

    public ASTProcedureCodeReader(ICompilationUnit cu) {
        super(cu);
    }

    /**
     * Any scope other than PARTIAL, including FULL, gets a plain ProcedureInfo, while PARTIAL gets
     * a CachedProcedureInfo.
     */
    @Override
    protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo) {
        ICodeContainerInfo info;
        switch (scopeInfo) {
        case PARTIAL:
            info = new CachedProcedureInfo();
            break;
        default:
            info = new ProcedureInfo();
            break;
        }

        return info;
    }

    @Override
    protected void readPartialInfo() throws CodeReaderException {

        // Everything below is skipped unless the container chosen by getCodeContainerInfo is a
        // ProcedureInfo, and name and path are still set when cu is null.
        if (codeContainerInfo instanceof ProcedureInfo) {
            ProcedureInfo procedureInfo = (ProcedureInfo) codeContainerInfo;
            if (this.filePath != null) {
                // The procedure name is the last path segment without its extension, so a path
                // such as src/util/helper.p gives helper.
                procedureInfo.setName(this.filePath.removeFileExtension().lastSegment());
                procedureInfo.setSourceFilePath(NamePool.getCachedValue(this.filePath.toString()));
            }

            if (cu != null) {
                // Parameters are read from a copy of the unit's parameter list and are attached to
                // procedureInfo as their owner.
                procedureInfo.setParameterInfos(getParameterInfos(new ArrayList<>(cu.getParameters()),
                        procedureInfo));
            }
        }

    }

    @Override
    protected void readFullInfo() throws CodeReaderException {
        // The superclass step runs first, and the procedure-specific lists are set only after it
        // returns.
        super.readFullInfo();

        if (cu != null && codeContainerInfo instanceof ProcedureInfo) {
            ProcedureInfo procedureInfo = ((ProcedureInfo) codeContainerInfo);
            // Nested procedure declarations become internal procedure infos, each one built on its
            // own by createProcedureInfo.
            procedureInfo.setInternalProcedureInfos(getProcedureInfos(new ArrayList<ProcedureDeclaration>(cu
                    .getProcedures())));
            procedureInfo.setFunctionInfos(getFunctionInfos(new ArrayList<FunctionDeclaration>(cu.getFunctions())));
            // Annotations for the unit itself are read last, with procedureInfo as their owner.
            IAnnotationInfo[] info = (getAnnotationInfos(cu, (procedureInfo)));
            procedureInfo.setAnnotationInfos(info);
        }

    }

    /**
     * this function is used to retrieve Information about all functions defined in this procedure
     * 
     * @param functions list of functionDeclarations declared in this procedure
     * @return array of function Info
     */
    private IFunctionInfo[] getFunctionInfos(List<FunctionDeclaration> functions) {
        // One info is made per declaration in declaration order, so an empty list yields an empty
        // array.
        List<IFunctionInfo> funtionInfoList = new ArrayList<IFunctionInfo>();
        for (FunctionDeclaration declaration : functions) {
            funtionInfoList.add(getFuntionInfo(declaration));
        }
        return funtionInfoList.toArray(new IFunctionInfo[funtionInfoList.size()]);
    }

    /**
     * @param declaration
     * @return funtionInfo
     */
    private IFunctionInfo getFuntionInfo(FunctionDeclaration declaration) {
        // Each function is owned by the current container, so its info points back to the
        // enclosing procedure.
        FunctionInfo functionInfo = new FunctionInfo(codeContainerInfo);
        functionInfo.setName(declaration.getName());
        functionInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
        functionInfo.setParameterInfos(getParameterInfos(new ArrayList<>(declaration.getParameters()),
                functionInfo));

        // The return value info is owned by the function, not by the procedure.
        ReturnValueInfo functionReturnType = new ReturnValueInfo(functionInfo);

        // A type name that is already known reuses the registered data type, and an unknown one is
        // created through createDataType.
        IDataType dataType = DataTypes.getDataType(declaration.getReturnType());
        if (dataType == null) {
            dataType = DataTypes.createDataType(declaration.getReturnType());
        }
        functionReturnType.setDataType(dataType);
        functionReturnType.setExtent(declaration.getExtent());

        functionInfo.setReturnValueInfo(functionReturnType);
        // set the annotation information and return it
        IAnnotationInfo[] info = getAnnotationInfos(declaration, functionInfo);
        functionInfo.setAnnotationInfos(info);
        return functionInfo;
    }

    /**
     * To create ProcedureInofs array for Internal Procedures declared in the given cu
     * 
     * @param procedureDeclarationList List of sub procedures declared in this procedure
     * @return array IProcedureInfo
     */

    private IProcedureInfo[] getProcedureInfos(List<ProcedureDeclaration> procedureDeclarationList) {
        // Like getFunctionInfos, this keeps declaration order and returns an empty array for an
        // empty list.
        List<IProcedureInfo> procedureInfoList = new ArrayList<IProcedureInfo>();
        for (ProcedureDeclaration declaration : procedureDeclarationList) {
            procedureInfoList.add(createProcedureInfo(declaration));
        }
        return procedureInfoList.toArray(new IProcedureInfo[procedureInfoList.size()]);
    }

    /**
     * Common function used to create procedure Info
     * 
     * @param declaration
     * @return
     */
    private IProcedureInfo createProcedureInfo(ProcedureDeclaration declaration) {
        // Unlike functions, internal procedures get a fresh ProcedureInfo built without an owner
        // argument, and they are flagged internal.
        ProcedureInfo procedureInfo = new ProcedureInfo();
        procedureInfo.setParameterInfos(getParameterInfos(new ArrayList<>(declaration
                .getParameters()), procedureInfo));
        procedureInfo.setInternal(true);
        procedureInfo.setName(declaration.getName());
        IAnnotationInfo info[] = getAnnotationInfos(declaration, procedureInfo);
        procedureInfo.setAnnotationInfos(info);
        return procedureInfo;
    }

}
