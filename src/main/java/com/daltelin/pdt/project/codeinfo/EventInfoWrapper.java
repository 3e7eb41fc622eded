/*
 * Wraps an IEventInfo so that it reports a chosen parent type. For events declared through a
 * delegate type, it takes parameters and return type from that delegate's Invoke method, looked up
 * in the code model of the supplied context. The other accessors, including accept, getType and
 * getDescription, forward to the wrapped event unchanged. equals and hashCode give wrappers a
 * signature-style identity built from access mode, ABL-equivalent name, and either the same
 * delegate type or equal parameter lists.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IReturnValueInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.EventInfo;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.util.Arrays;

public class EventInfoWrapper implements IEventInfo
{
  private static final long serialVersionUID = 4855013254262644745L;

  /**
   * Wrapped event that answers every query except parent, parameters and return type.
   */
  private final IEventInfo eventInfo;

  /**
   * Source of the code model used to resolve the delegate type by name.
   */
  private final ICodeModelContext context;
  
  /**
   * Parent returned by getParent and used as the starting point of getAncestor, in place of the
   * wrapped event's own parent.
   */
  private final ITypeInfo parent;
  
  /**
   * Stores the three references as given; no code-model lookup happens until getParameters or
   * getReturnType is called.
   */
  public EventInfoWrapper(IEventInfo eventInfo, ICodeModelContext context, ITypeInfo parent)
  {
    this.eventInfo = eventInfo;
    this.context = context;
    this.parent = parent;
  }
  
  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IEventInfo#getDelegateDataType()
   */
  @Override
  public IDataType getDelegateDataType()
  {
    return eventInfo.getDelegateDataType();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IEventInfo#isDelegate()
   */
  @Override
  public boolean isDelegate()
  {
    return eventInfo.isDelegate();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IEventInfo#isSignature()
   */
  @Override
  public boolean isSignature()
  {
    return eventInfo.isSignature();
  }

  /**
   * Looks up the delegate data type's ABL name in the context's code model and scans that type's
   * methods, inherited ones included, for the first one named exactly "Invoke". Returns null when
   * the type is not in the model or has no such method, and the callers then fall back to the
   * wrapped event's own data.
   */
  private IMethodInfo getInvokeMethod()
  {
    ITypeInfo typeInfo = context.getCodeModel().getType(getDelegateDataType().getABLName(true));
    if (typeInfo != null)
    {
      IMethodInfo[] methodInfos = typeInfo.getMethods(true);
      for (IMethodInfo methodInfo : methodInfos)
      {
        if ("Invoke".equals(methodInfo.getName()))
        {
          return methodInfo;
        }
      }
    }

    return null;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IEventInfo#getParameters()
   */
  @Override
  public IParameterInfo[] getParameters()
  {
    // For a delegate event whose Invoke method resolves, the parameters are that method's; in
    // every other case, including non-delegate events, the wrapped event's own list is returned.
    // getReturnType follows the same rule, and each call repeats the code-model lookup.
    if (isDelegate())
    {
      IMethodInfo invokeMethod = getInvokeMethod();
      if (invokeMethod != null)
      {
        return invokeMethod.getParameters();
      }
    }

    return eventInfo.getParameters();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IEventInfo#getReturnType()
   */
  @Override
  public IReturnValueInfo getReturnType()
  {
    if (isDelegate())
    {
      IMethodInfo invokeMethod = getInvokeMethod();
      if (invokeMethod != null)
      {
        return invokeMethod.getReturnType();
      }
    }
    
    return eventInfo.getReturnType();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#isConstructor()
   */
  @Override
  public boolean isConstructor()
  {
    return eventInfo.isConstructor();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#isImplicit()
   */
  @Override
  public boolean isImplicit()
  {
    return eventInfo.isImplicit();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#isOverload()
   */
  @Override
  public boolean isOverload()
  {
    return eventInfo.isOverload();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#isOverride()
   */
  @Override
  public boolean isOverride()
  {
    return eventInfo.isOverride();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IMemberInfo#getAccessMode()
   */
  @Override
  public AccessMode getAccessMode()
  {
    return eventInfo.getAccessMode();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IMemberInfo#getAnnotations()
   */
  @Override
  public IAnnotationInfo[] getAnnotations()
  {
    return eventInfo.getAnnotations();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IMemberInfo#getName()
   */
  @Override
  public String getName()
  {
    return eventInfo.getName();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IMemberInfo#isAbstract()
   */
  @Override
  public boolean isAbstract()
  {
    return eventInfo.isAbstract();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IMemberInfo#isFinal()
   */
  @Override
  public boolean isFinal()
  {
    return eventInfo.isFinal();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IMemberInfo#isGlobal()
   */
  @Override
  public boolean isGlobal()
  {
    return eventInfo.isGlobal();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IMemberInfo#isStatic()
   */
  @Override
  public boolean isStatic()
  {
    return eventInfo.isStatic();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IRelatableCodeElement#getAncestor(int)
   */
  @Override
  public ICodeElementInfo getAncestor(final int type)
  {
    // Iterates upward starting from the parent supplied at construction. Returns the first element
    // whose getType() equals type, or null once getParent() yields null.
    ICodeElementInfo elementInfo = getParent();
    while (elementInfo != null && elementInfo.getType() != type)
    {
      elementInfo = elementInfo.getParent();
    }
    
    return elementInfo;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IRelatableCodeElement#getCodeContainer()
   */
  @Override
  public ICodeContainerInfo getCodeContainer()
  {
    return eventInfo.getCodeContainer();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.IRelatableCodeElement#getCodeFolder()
   */
  @Override
  public ICodeFolderInfo getCodeFolder()
  {
    return eventInfo.getCodeFolder();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#getDescription()
   */
  @Override
  public IElementDescriptor getDescription()
  {
    return eventInfo.getDescription();
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#getParent()
   */
  @Override
  public ICodeElementInfo getParent()
  {
    return parent;
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#accept(com.daltelin.core.metadata.IOpenEdgeElementVisitor)
   */
  @Override
  public void accept(IOpenEdgeElementVisitor visitor)
  {
    // The visitor receives the wrapped event itself rather than this wrapper.
    eventInfo.accept(visitor);
  }

  /* (non-Javadoc)
   * @see com.daltelin.core.metadata.ICodeElementInfo#getType()
   */
  @Override
  public int getType()
  {
    return eventInfo.getType();
  }

  @Override
  public int hashCode()
  {
    // Only the access mode is hashed, as equals compares names by the ABL identifier rule and may
    // ignore the parameters of delegate events.
    AccessMode accessMode = getAccessMode();
    return accessMode == null ? 0 : accessMode.hashCode();
  }

  @Override
  public boolean equals(Object otherObject)
  {
    if (otherObject == null)
      return false;
    if (otherObject == this)
      return true;
    // A plain EventInfo is judged by the wrapped event's own equals instead of by the rules below.
    if (otherObject instanceof EventInfo)
      return eventInfo.equals(otherObject);
    if (!(otherObject instanceof EventInfoWrapper))
      return false;

    EventInfoWrapper otherEvent = (EventInfoWrapper) otherObject;

    // Access modes must be the identical reference, since they are compared with == rather than
    // equals.
    if (this.getAccessMode() != otherEvent.getAccessMode())
      return false;
    // Names are matched with CorePdtUtil.equivalentABLIdentifier rather than String.equals.
    if (!CorePdtUtil.equivalentABLIdentifier(this.getName(), otherEvent.getName()))
      return false;

    // events defined with the delegate DataType syntax have the same signature if the delegate is the
    // same (does not depend on the parameters)
    if (eventInfo.isDelegate() && otherEvent.isDelegate() &&
        eventInfo.getDelegateDataType().equals(otherEvent.getDelegateDataType()))
      return true;

    // Both parameter lists go through getParameters, so delegates are compared by their Invoke
    // signatures. A null list on this side equals only a null or empty list on the other.
    IParameterInfo[] otherParams = otherEvent.getParameters();
    IParameterInfo[] parameters = getParameters();
    if (parameters == null)
    {
      if (otherParams == null || otherParams.length == 0)
        return true;

      return false;
    }

    // Arrays.equals needs the same length and equal elements at each index. An empty array on this
    // side against a null list on the other side therefore returns false, unlike the
    // null-on-this-side case above.
    return Arrays.equals(parameters, otherParams);
  }
}
