/*
 * Adapts a library from the com.daltelin.core.ooabl.model API to the metadata ILibraryInfo
 * interface and places it directly under a given ICodeModel in the element tree. Name, paths and
 * availability forward to the wrapped library. Its packages are rewrapped as PackageInfoOTMWrapper
 * on every request, and getAllTypes and accept are built on that package list. Procedure folders,
 * procedures, package search, description, container and folder are not provided and return null.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LibraryInfoOTMWrapper implements ILibraryInfo
{
  private final com.daltelin.core.ooabl.model.ILibraryInfo libraryInfo;
  /**
   * Transient, so a deserialized wrapper has a null code model. It is both the parent returned by
   * getParent and the model handed to each package wrapper.
   */
  private final transient ICodeModel codeModel;
  
  private static final long serialVersionUID = 1L;
 
  public LibraryInfoOTMWrapper(com.daltelin.core.ooabl.model.ILibraryInfo libraryInfo, ICodeModel codeModel)
  {
    this.libraryInfo = libraryInfo;
    this.codeModel = codeModel;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ILibraryInfo#getFullName()
   */
  @Override
  public String getFullName()
  {
    return libraryInfo.getFullName();
  }
  
  @Override
  public String getFullPath()
  {
    return libraryInfo.getFullPathName();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ILibraryInfo#getLibraryType()
   */
  @Override
  public LibraryType getLibraryType()
  {
    // Maps the four listed library kinds one-to-one onto LibraryType; any other kind yields null,
    // so callers must handle a missing type.
    switch (libraryInfo.getLibraryType())
    {
      case BUILTIN:
        return LibraryType.Builtin;
      case ASSEMBLY:
        return LibraryType.Assembly;
      case PROCEDURE_LIBRARY:
        return LibraryType.ProcedureLibrary;
      case PATH_ENTRY:
        return LibraryType.PathEntry;
      default:
        return null;
    }
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ILibraryInfo#getName()
   */
  @Override
  public String getName()
  {
    return libraryInfo.getName();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ILibraryInfo#getPackages()
   */
  @Override
  public List<IPackageInfo> getPackages()
  {
    // Builds a new list of new wrappers on each call, in the order the wrapped library returns its
    // packages, so repeated calls give distinct wrapper objects. accept and getAllTypes each
    // trigger one such rebuild.
    com.daltelin.core.ooabl.model.IPackageInfo[] packageInfos = libraryInfo.getPackages();

    List<IPackageInfo> packagesList = new ArrayList<IPackageInfo>();
    for (com.daltelin.core.ooabl.model.IPackageInfo info : packageInfos)
    {
      packagesList.add(new PackageInfoOTMWrapper(info, codeModel));
    }
    
    return packagesList;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ILibraryInfo#getProcedureFolders()
   */
  @Override
  public List<IProcedureFolderInfo> getProcedureFolders()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ILibraryInfo#isAvailable()
   */
  @Override
  public boolean isAvailable()
  {
    return libraryInfo.isAvailable();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IRootCodeElement#accept(com.daltelin.core.metadata.IOpenEdgeElementVisitor)
   */
  @Override
  public void accept(IOpenEdgeElementVisitor visitor)
  {
    // Same visitor protocol as the type classes: stop if done, visit this library, descend into
    // packages only if visit returned true, and recheck isDone before each package.
    if (visitor.isDone()) {
      return;
    }
  
    boolean visitChildren = visitor.visit(this);
      if ((!visitChildren) || (visitor.isDone())) {
        return;
      }
  
      List<IPackageInfo> packagesList = getPackages();
      for (IPackageInfo info : packagesList)
      {
        if (visitor.isDone()) {
          return;
        }
        info.accept(visitor);
      }
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#getDescription()
   */
  @Override
  public IElementDescriptor getDescription()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#getType()
   */
  @Override
  public int getType()
  {
    // Fixed kind code for libraries, which getAncestor lookups compare against.
    return 2;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IRelatableCodeElement#getAncestor(int)
   */
  @Override
  public ICodeElementInfo getAncestor(int type)
  {
    // The parent is the code model. This returns the model itself when its kind matches type,
    // otherwise whatever the model's own getAncestor finds, or null when no model is set.
    ICodeElementInfo parent = getParent();
    if (parent == null)
    {
        return null;
    } else if (parent.getType() == type)
    {
        return parent;
    } else
    {
        return parent.getAncestor(type);
    }
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IRelatableCodeElement#getCodeContainer()
   */
  @Override
  public ICodeContainerInfo getCodeContainer()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IRelatableCodeElement#getCodeFolder()
   */
  @Override
  public ICodeFolderInfo getCodeFolder()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IRelatableCodeElement#getParent()
   */
  @Override
  public ICodeElementInfo getParent()
  {
    return codeModel;
  }
  
  /**
   * Libraries are equal when their full paths match exactly, whichever ILibraryInfo implementation
   * the other side is.
   */
  public boolean equals(Object obj)
  {
      if (obj == this)
      {
          return true;
      }
      if (obj == null)
      {
          return false;
      }
      if (!(obj instanceof ILibraryInfo))
      {
          return false;
      }
      
      ILibraryInfo otherLib = (ILibraryInfo)obj;
      
      return this.getFullPath().equals(otherLib.getFullPath());
  }

  @Override
  public List<ITypeInfo> getAllTypes()
  {
    // Concatenates each package's types in package order; a library with no packages gives an
    // empty list.
    List<ITypeInfo> classList = new ArrayList();
    for (IPackageInfo packageinfo : getPackages())
    {
      classList.addAll(packageinfo.getTypes());
    }
    return classList;
  }

  @Override
  public IPath getFullIPath()
  {
    // Wraps the full path string in an Eclipse Path for callers that work with IPath.
    return new Path(getFullPath());
  }

  @Override
  public IProcedureInfo getProcedure(String relativePath, String procedureName)
  {
    return null;
  }

  @Override
  public IPackageInfo findPackageInfo(String packageName, boolean igonreCase)
  {
    return null;
  }
}
