/*
 * Builds procedure metadata for one compiled r-code object, either as a lightweight cached entry
 * or as a full description. The base reader picks the container through getCodeContainerInfo and
 * then fills it through readPartialInfo or readFullInfo. The full read first applies the partial
 * step (name or PL offset, r-file path) and then adds the parameters, internal procedures and
 * functions taken from the code object's signature. Each internal procedure or function becomes
 * its own info object whose name is looked up in the shared name pool.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.FunctionInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.metadata.impl.ReturnValueInfo;
import com.daltelin.core.reflect.IInternalFunction;
import com.daltelin.core.reflect.IInternalProcedure;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.project.codeinfo.CachedProcedureInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RProcedureCodeReader extends RCodeReader
{

    public RProcedureCodeReader(String filePath, RCodeObject codeObject, long offset)
    {
        super(filePath, codeObject, offset);
    }

    /**
     * An offset of -1 is passed when none is known.
     */
    public RProcedureCodeReader(String filePath, RCodeObject codeObject)
    {
        this(filePath, codeObject, -1L);
    }

    protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo)
    {
        // A PARTIAL scope gets the lighter cached type, and every other scope, including FULL,
        // gets a complete ProcedureInfo.
        switch (scopeInfo)
        {
            case PARTIAL:
                return new CachedProcedureInfo();
            case FULL:
            default:
                return new ProcedureInfo();
        }
    }

    protected void readFullInfo() throws IOException, RCodeReadException
    {
        // The name, PL offset and path are set first, so the full read only adds the signature
        // details on top of them.
        readPartialInfo();

        if (rCodeObject != null && codeContainerInfo instanceof ProcedureInfo)
        {
            ProcedureInfo procedureInfo = ((ProcedureInfo) codeContainerInfo);
            // The procedure info is passed as the owner of its parameters, so each parameter info
            // is tied to this container.
            procedureInfo.setParameterInfos(getParameterInfos(rCodeObject.getSignature().getMainMethod().getParameters(), procedureInfo));
            procedureInfo.setInternalProcedureInfos(getProcedureInfos(rCodeObject.getSignature().getInternalProcedures()));
            procedureInfo.setFunctionInfos(getFunctionInfos(rCodeObject.getSignature().getInternalFunctions()));
        }

    }

    protected void readPartialInfo() throws IOException, RCodeReadException
    {
        if (rCodeObject != null && codeContainerInfo instanceof ProcedureInfo)
        {
            rCodeObject.getSignature().getMainMethod();

            ProcedureInfo procedureInfo = ((ProcedureInfo) codeContainerInfo);

            // Inside a procedure library the entry is identified by its offset in the library, not
            // by a file name.
            if (isInsidePL())
            {
                procedureInfo.setInsidePL(true);
                procedureInfo.setOffset(offset);
            }
            else
            {
                // The name is the last path segment without its extension, so a path ending in
                // "util/foo.r" gives "foo".
                String procName = filePath.removeFileExtension().lastSegment();
                procedureInfo.setName(procName);
            }

            if(filePath != null)
            {                
                // The path string goes through the name pool, so equal paths can share one cached
                // value.
                procedureInfo.setRfilePath(NamePool.getCachedValue(filePath.toString()));
            }
        }
    }

    private IProcedureInfo[] getProcedureInfos(IInternalProcedure[] procedures)
    {
        List<IProcedureInfo> internalProcedureList = null;
        // A null or empty array returns the shared empty constant instead of allocating a new
        // array.
        if (procedures != null && procedures.length > 0)
        {
            internalProcedureList = new ArrayList<IProcedureInfo>(procedures.length);
            for (IInternalProcedure element : procedures)
            {
                IProcedureInfo procedureInfo = getProcedureInfo(element);
                // Null entries are dropped, so three procedures with one null give an array of
                // two.
                if (procedureInfo != null)
                {
                    internalProcedureList.add(procedureInfo);
                }
            }
        }

        return internalProcedureList == null ? CodeInfoUtil.EMPTY_PROCEDUREINFOS : internalProcedureList
                .toArray(new IProcedureInfo[internalProcedureList.size()]);
    }

    private IProcedureInfo getProcedureInfo(IInternalProcedure internalProcedure)
    {
        ProcedureInfo procedureInfo = null;

        if (internalProcedure != null)
        {
            procedureInfo = new ProcedureInfo();
            // Names go through the name pool lookup, the same as for functions.
            procedureInfo.setName(namePool.lookup(internalProcedure.getName()));
            procedureInfo.setInternal(true);
            procedureInfo.setParameterInfos(getParameterInfos(internalProcedure.getParameters(), procedureInfo));
        }

        return procedureInfo;
    }
    
    private IFunctionInfo[] getFunctionInfos(IInternalFunction[] procedures)
    {
        List<IFunctionInfo> internalFunctionList = null;
        if (procedures != null && procedures.length > 0)
        {
            internalFunctionList = new ArrayList<IFunctionInfo>(procedures.length);
            for (IInternalFunction element : procedures)
            {
                IFunctionInfo functionInfo = getFunctionInfo(element);
                if (functionInfo != null)
                {
                    internalFunctionList.add(functionInfo);
                }
            }
        }

        return internalFunctionList == null ? CodeInfoUtil.EMPTY_FUNTIONINFOS : internalFunctionList
                .toArray(new IFunctionInfo[internalFunctionList.size()]);
    }

    private IFunctionInfo getFunctionInfo(IInternalFunction internalFunction)
    {
        FunctionInfo functionInfo = null;

        if (internalFunction != null)
        {
            // The function is created with the enclosing container as its owner, so functions from
            // the main signature point back to this procedure.
            functionInfo = new FunctionInfo(codeContainerInfo);
            functionInfo.setName(namePool.lookup(internalFunction.getName()));
            // Only the private flag is mapped, and otherwise the FunctionInfo default access mode
            // is kept.
            if(internalFunction.isPrivate())
                functionInfo.setAccessMode(AccessMode.PRIVATE);
            
            functionInfo.setParameterInfos(getParameterInfos(internalFunction.getParameters(), functionInfo));

            // The return value records the declared data type and extent, so an array-returning
            // function keeps its extent here.
            ReturnValueInfo functionReturnType = new ReturnValueInfo(functionInfo);
            functionReturnType.setDataType(internalFunction.getReturnType());
            functionReturnType.setExtent(internalFunction.getExtent());
            functionInfo.setReturnValueInfo(functionReturnType);
        }

        return functionInfo;
    }
    
    private IFunctionInfo[] getFunctionInfos(IInternalProcedure[] procedures)
    {
        List<IFunctionInfo> internalFunctionList = null;
        if (procedures != null && procedures.length > 0)
        {
            internalFunctionList = new ArrayList<IFunctionInfo>(procedures.length);
            for (IInternalProcedure element : procedures)
            {
                // Only elements that are also functions are kept, and plain internal procedures
                // are skipped.
                if(element instanceof IInternalFunction)
                {
                    IFunctionInfo functionInfo = getFunctionInfo((IInternalFunction)element);
                    if (functionInfo != null)
                        internalFunctionList.add(functionInfo);
                }
            }
        }

        // If the input is non-empty but has no functions, this returns a new zero-length array,
        // not the shared empty constant.
        return internalFunctionList == null ? CodeInfoUtil.EMPTY_FUNTIONINFOS : internalFunctionList
                .toArray(new IFunctionInfo[internalFunctionList.size()]);
    }

}
