/*
 * Presents a wrapped type info as an array of that type. Name queries add "[]" suffixes, while
 * package, container, folder, parent, r-file path and type resolution are forwarded to the wrapped
 * type. The superclass is System.Array, taken from the code model ancestor when there is one and
 * otherwise resolved through the wrapped type. The wrapper reports itself as browsable,
 * non-generic, not constructed and not inside PL, with offset -1 and an empty relative path.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;

/**
 * Wrapper presenting an ITypeInfo as an array of that type with the given rank.
 */
public class ArrayTypeInfoWrapper extends EmptyTypeInfo {

    private static final long serialVersionUID = 1L;
    private final ITypeInfo typeInfo;
    /**
     * Read back through getArrayRank, which getFullName uses to decide how many "[]" pairs to
     * append.
     */
    private int arrayRank;

    public ArrayTypeInfoWrapper(ITypeInfo typeInfo, int arrayRank) {
        this.typeInfo = typeInfo;
        this.arrayRank = arrayRank;
    }

    public String getPackageName() {
        return typeInfo.getPackageName();
    }

    @Override
    public ITypeInfo getSuperClass() {
        // ancestor of kind 1 is the code model
        ICodeModel codeModel = (ICodeModel)getAncestor(1);
        // Without a code model ancestor the lookup falls back to the wrapped type's resolver.
        if (codeModel != null) {
            return codeModel.getType("System.Array"); //$NON-NLS-1$
        }
        return resolveType("System.Array"); //$NON-NLS-1$
    }
    
    public ITypeInfo resolveType(String className) {
       return typeInfo.resolveType(className);   
    }

    @Override
    public String getName() {
        // Adds a single "[]" whatever the rank, unlike getFullName.
        return typeInfo.getName() + "[]"; //$NON-NLS-1$
    }

    public ICodeContainerInfo getCodeContainer() {
        return typeInfo.getCodeContainer();
    }

    public ICodeFolderInfo getCodeFolder() {
        return typeInfo.getCodeFolder();
    }

    public ICodeElementInfo getParent() {
        return typeInfo.getParent();
    }

    @Override
    public String toString() {
        return "Array wrapper (" + getFullName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getFullName() {
        String baseTypeName = typeInfo.getFullName();
        int arrayRank = getArrayRank();
        // Rank 2 on base "a.B" gives "a.B[][]". A rank of 0 or below returns the base name
        // unchanged, which may be null.
        if (arrayRank > 0) {
            final StringBuilder sb = new StringBuilder();
            // baseTypeName may be null; an empty name is returned then.
            if (baseTypeName != null) {            
                sb.append(baseTypeName);
                for (int i = 0; i < arrayRank; i++) {
                    sb.append("[]"); //$NON-NLS-1$
                }
            }
            return (sb.toString());
        }
        return baseTypeName;
    }

    public boolean isBrowsable() {
        return true;
    }

    @Override
    public String getRfilePath() {
        // Returns null when no type is wrapped.
        if (typeInfo == null) return null;
        return typeInfo.getRfilePath();
    }

	public boolean isGeneric() {
		return false;
	}

	public IDataType[] getGenericArguments() {
		return CodeInfoUtil.EMPTY_DATATYPEINFOS;
	}

	public boolean isConstructedType() {
		return false;
	}

	public int getArrayRank()
	{
		return arrayRank;
	}

    @Override
    public boolean isInsidePL() {
        return false;
    }

    @Override
    public long getOffset() {
        return -1;
    }

    @Override
    public String getRelativePath() {
        return ""; //$NON-NLS-1$
    }

}
