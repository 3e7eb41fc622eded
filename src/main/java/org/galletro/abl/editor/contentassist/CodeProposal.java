/*
 * Turns code-element metadata into an editor completion proposal. The same metadata object is
 * stored as the base class hit and in info, and each method picks a name from it by testing its
 * interface type in a fixed order. The display label and the extra info text come from an element
 * descriptor that is fetched once and cached. The replacement text decides both what is inserted
 * and, through getSelection, where the caret lands. Nested subclasses change that text for
 * parameters, packages, types, generic types and procedure folders, mostly by overriding
 * getDisplayString and getReplacementString.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;

import java.util.StringTokenizer;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Point;

/**
 * 
 * Completion proposal
 * 
 */
public class CodeProposal extends CompletionProposal
{

	private ICodeElementInfo info;
	/**
	 * Filled lazily by getDescriptor from info and then reused; it stays null while info has no
	 * description, so the lookup is repeated on each call until one is found.
	 */
	private IElementDescriptor descriptor;

	/**
	 * The constructor that accepts code element metadata information
	 * 
	 * @param replacementOffset
	 *            - position in the text buffer after which the proposal should
	 *            appear
	 * @param length
	 *            - the length of the token to replace in the text buffer
	 * @param info
	 *            - metadata information of the proposed element
	 */
	public CodeProposal(int replacementOffset, int length,
			ICodeElementInfo info)
	{
		super(replacementOffset, length, info);
		this.info = info;
	}

	/**
	 * Yields the descriptor's full description, or null when info supplies no descriptor.
	 */
	public String getAdditionalProposalInfo()
	{
		IElementDescriptor desc = getDescriptor();
		if (desc != null)
		{
			return desc.getFullDescription();
		}

		return null;
	}

	@Override
	public String getDisplayString()
	{
		// The label comes from the cached descriptor; when there is none the proposal has no
		// display string, and the fallback branch of getReplacementString then appends the text
		// "null".
		IElementDescriptor desc = getDescriptor();

		if (desc != null)
		{
			return desc.getLabel();
		}

		return null;
	}

	protected IElementDescriptor getDescriptor()
	{
		if (descriptor == null)
		{
			// try to get the description from the info element
			descriptor = info.getDescription();
		}
		return descriptor;
	}

	@Override
	public Point getSelection(IDocument documet)
	{
		// Only methods and functions get special caret handling; every other hit uses the base
		// placement just after the inserted text.
		if (hit instanceof IMethodInfo || hit instanceof IFunctionInfo)
		{
			IParameterInfo[] parameters = null;
			if (hit instanceof IMethodInfo)
			{
				IMethodInfo methodInfo = (IMethodInfo) hit;
				parameters = methodInfo.getParameters();
			}
			else
			{
				IFunctionInfo methodInfo = (IFunctionInfo) hit;
				parameters = methodInfo.getParameters();
			}
			// bracket assistance is currently always off
			boolean assistBrkt = false;
			String replacementString;
			if (parameters != null && parameters.length != 0)
			{
				// we have parameters
				if (!assistBrkt)
				{
					replacementString = getReplacementString(documet);
					if (replacementString != null)
					{
						// Puts the caret one character before the end of the replacement, with no
						// selection. For a replacement of length 6 at offset 10 the caret lands at
						// 15, just before the final character.
						return new Point
							(replacementOffset + replacementString.length() - 1,
									0);
					}
				}
			}
			else
			{
				if (assistBrkt) // if we do not have parameters and
				// want to help
				{
					replacementString = getReplacementString(documet);
					if (replacementString != null)
					{
						return new Point
							(replacementOffset + replacementString.length() + 1,
									0);
					}
				}

			}

		}

		return super.getSelection(documet);
	}

	@Override
	protected String getReplacementString(IDocument document)
	{
		StringBuilder replacementString = new StringBuilder();

		// Order matters: an element that is a code container gets its full name even if it also
		// matches a later interface. Anything matching none of these interfaces falls back to the
		// display label.
		if (hit instanceof ICodeContainerInfo)
		{
			ICodeContainerInfo provider = (ICodeContainerInfo) hit;
			replacementString.append(provider.getFullName());
		}
		else if (hit instanceof IEventInfo)
		{
			IEventInfo eventInfo = (IEventInfo) hit;
			String name = eventInfo.getName();

			replacementString.append(name);

		}
		else if (hit instanceof IMethodInfo)
		{
			IMethodInfo methodInfo = (IMethodInfo) hit;
			String name = methodInfo.getName();

			replacementString.append(name);
		}
		else if (hit instanceof ITempTableInfo)
		{
			ITempTableInfo tempTableInfo = (ITempTableInfo) hit;
			replacementString.append(tempTableInfo.getName());
		}
		else if (hit instanceof IVariableInfo)
		{
			IVariableInfo variableInfo = (IVariableInfo) hit;
			replacementString.append(variableInfo.getName());
		}
		else if (hit instanceof IDatasetInfo)
		{
			IDatasetInfo datasetInfo = (IDatasetInfo) hit;
			replacementString.append(datasetInfo.getName());
		}
		else if (hit instanceof IBufferInfo)
		{
			IBufferInfo buffer = (IBufferInfo) hit;
			replacementString.append(buffer.getName());
		}
		else if (hit instanceof IColumnInfo)
		{
			IColumnInfo col = (IColumnInfo) hit;

			replacementString.append(col.getName());

		}
		else if (hit instanceof IIndexInfo)
		{
			IIndexInfo index = (IIndexInfo) hit;
			replacementString.append(index.getName());
		}
		else if (hit instanceof IFunctionInfo)
		{
			IFunctionInfo function = (IFunctionInfo) hit;
			String name = function.getName();
			replacementString.append(name);
		}
		else
		{
			replacementString.append(getDisplayString());
		}

		return replacementString.toString();
	}

	@Override
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		// Follows the same interface order as getReplacementString but also covers packages,
		// procedure folders, parameters and members. The last three branches cast info rather than
		// hit; both refer to the object given to the constructor.
		if (hit instanceof ICodeContainerInfo)
		{
			ICodeContainerInfo provider = (ICodeContainerInfo) hit;
			stringBuilder.append(provider.getFullName());
		}
		else if (hit instanceof IEventInfo)
		{
			IEventInfo eventInfo = (IEventInfo) hit;
			stringBuilder.append(eventInfo.getName());

		}
		else if (hit instanceof IMethodInfo)
		{
			IMethodInfo methodInfo = (IMethodInfo) hit;
			stringBuilder.append(methodInfo.getName());
		}
		else if (hit instanceof ITempTableInfo)
		{
			ITempTableInfo tempTableInfo = (ITempTableInfo) hit;
			stringBuilder.append(tempTableInfo.getName());
		}
		else if (hit instanceof IVariableInfo)
		{
			IVariableInfo variableInfo = (IVariableInfo) hit;
			stringBuilder.append(variableInfo.getName());
		}
		else if (hit instanceof IDatasetInfo)
		{
			IDatasetInfo datasetInfo = (IDatasetInfo) hit;
			stringBuilder.append(datasetInfo.getName());
		}
		else if (hit instanceof IPackageInfo)
		{
			IPackageInfo packageInfo = (IPackageInfo) hit;
			stringBuilder.append(packageInfo.getFullName());
		}
		else if (hit instanceof IProcedureFolderInfo)
		{
			IProcedureFolderInfo procedureFolder = (IProcedureFolderInfo) hit;
			stringBuilder.append(procedureFolder.getFullName());
		}
		else if (hit instanceof IParameterInfo)
		{
			IParameterInfo parameter = (IParameterInfo) info;
			stringBuilder.append(parameter.getName());
		}
		else if (hit instanceof IMemberInfo)
		{
			IMemberInfo member = (IMemberInfo) info;
			stringBuilder.append(member.getName());
		}
		else if (hit instanceof IColumnInfo)
		{
			IColumnInfo column = (IColumnInfo) info;
			stringBuilder.append(column.getName());
		}
		else
		{
			stringBuilder.append(hit.toString());
		}

		return stringBuilder.toString();
	}

	protected String getParameterString(IParameterInfo[] parameterInfos)
	{
		// With a descriptor, each parameter shows its label, separated by ", ". Without one, it
		// shows its mode, a space and its ABL type name, separated by "," with no space. An empty
		// array gives "()".
		StringBuilder builder = new StringBuilder();
		builder.append("("); //$NON-NLS-1$
		for (int i = 0; i < parameterInfos.length; i++)
		{
			IParameterInfo info = parameterInfos[i];
			IElementDescriptor description = info.getDescription();
			if (description != null)
			{
				builder.append(description.getLabel()
						+ (i + 1 != parameterInfos.length ? ", " : ""));
			}
			else
			{
				builder
						.append(info.getMode() + " "
								+ info.getDataType().getABLName(true)
								+ (i + 1 != parameterInfos.length ? "," : ""));
			}
		}
		builder.append(")"); //$NON-NLS-1$
		return builder.toString();
	}

	protected String getReplacementParameterString(IParameterInfo[] parameterInfos)
	{
		// Builds a call skeleton from parameter names, for example "(a, b)" for two parameters, or
		// "()" for none.
		StringBuilder builder = new StringBuilder();
		builder.append("("); //$NON-NLS-1$
		for (int i = 0; i < parameterInfos.length; i++)
		{
			IParameterInfo info = parameterInfos[i];
			builder.append(info.getName()
					+ (i + 1 != parameterInfos.length ? ", " : ""));
		}
		builder.append(")"); //$NON-NLS-1$
		return builder.toString();
	}

	protected String getFieldsString(IColumnInfo[] fields)
	{
		StringBuffer buffer = new StringBuffer();
		// Each column with a name adds a line of the form "name type". Every line, the last
		// included, ends with a newline, and columns whose name is null are skipped.
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i].getName() != null)
				buffer	.append(fields[i].getName()
								+ " " + fields[i].getDataType().getABLName(true) + (i < fields.length ? "\n" : ""));
		}

		return buffer.toString();
	}

	public static class Parameter extends CodeProposal
	{

		/**
		 * Holds the same object as the base hit, typed as a parameter, so no cast is needed.
		 */
		private IParameterInfo info = null;

		public Parameter(int replacementOffset, int length,
				IParameterInfo info)
		{
			super(replacementOffset, length, info);
			this.info = info;
		}

		@Override
		public String getDisplayString()
		{
			// Shows "name type" when both are present, only the name when there is no data type,
			// and null when the name is null.
			IDataType dataType = info.getDataType();

			String display = info.getName();

			if (display != null && dataType != null)
			{
				display += (" " + dataType.getABLName(true));
			}

			return display;
		}

		@Override
		protected String getReplacementString(IDocument document)
		{
			// Inserts the bare parameter name without type or mode.
			return info.getName();
		}

	}

	public static class Package extends CodeProposal
	{

		/**
		 * Appended to both the label and the inserted text when appendWildCard is set, so the
		 * package is proposed together with a wildcard that follows it.
		 */
		private static final String PCKG_WILD_CARD = ".*.";
		boolean appendWildCard = false;

		IPackageInfo packageInfo;

		public Package(int replacementOffset, int length,
				IPackageInfo info)
		{
			this(replacementOffset, length, info, false);
		}

		public Package(int replacementOffset, int length,
				IPackageInfo info, boolean appendWildCard)
		{
			super(replacementOffset, length, info);
			this.appendWildCard = appendWildCard;

			packageInfo = info;
		}

		@Override
		public String getDisplayString()
		{
			IElementDescriptor descriptor = packageInfo.getDescription();

			if (descriptor != null)
			{
				if (appendWildCard)
				{
					return descriptor.getLabel() + PCKG_WILD_CARD;
				}

				return descriptor.getLabel();
			}

			return null;
		}

		@Override
		public int compareTo(Object other)
		{
			// Two packages are ordered by their display strings, case-sensitively. Any other
			// pairing, or a missing label, falls back to the base order, which compares toString
			// ignoring case.
			if (other instanceof Package)
			{
				Package pack2 = (Package) other;

				String displayString1 = getDisplayString();
				String displayString2 = pack2.getDisplayString();

				if (displayString1 != null && displayString2 != null)
				{
					return displayString1.compareTo(displayString2);
				}

			}
			return super.compareTo(other);
		}

		@Override
		protected String getReplacementString(IDocument document)
		{
			// The raw package name is used rather than the descriptor label, with segments
			// containing spaces quoted so the inserted text stays valid ABL.
			String packName =
					getPackageNameWithQuotationMarks(packageInfo.getName());
			if (appendWildCard)
			{
				return packName+PCKG_WILD_CARD;
			}
			return packName;
		}
		
		private String getPackageNameWithQuotationMarks (String packageName)
		{
			// only segments containing a space are quoted:
			// com.te st.com => 	com."te st".com
			
			if (packageName == null || "".equals(packageName))
				return "";
			
			// Passing true returns the dots as tokens too, so they are copied back unchanged and
			// only name segments can be quoted.
			StringTokenizer tokenizer = new StringTokenizer(packageName, ".", true);
			
			StringBuffer buffer = new StringBuffer();
			
			while(tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				buffer.append(token.indexOf(" ")!= -1 ? "\"" + token + "\"" : token );
			}
			
			return buffer.length() == 0 ? packageName : buffer.toString();
		}

	}

	public static class Type extends CodeProposal
	{

		ITypeInfo typeInfo;

		public Type(int replacementOffset, int length, ITypeInfo info)
		{
			super(replacementOffset, length, info);
			typeInfo = info;
		}

		@Override
		protected boolean isValidPrefix(String prefix, IDocument document)
		{

			// A typed prefix is accepted if it matches the start of either the short name or the
			// qualified name, ignoring case. For example, "cust" keeps a type named Customer
			// listed even though its full name begins with a package.
			if (isPrefix(prefix, typeInfo.getName()))
				return true;

			return isPrefix(prefix, typeInfo.getFullName());
		}
	}

	/**
	 * Type proposal for generic types: the ` marker and the following digits
	 * in the type name are replaced with &lt;&gt;
	 */
	public static class GenericType extends Type
	{

		ITypeInfo typeInfo;

		public GenericType(int replacementOffset, int length,
				ITypeInfo info)
		{
			super(replacementOffset, length, info);
			typeInfo = info;
		}

		@Override
		protected String getReplacementString(IDocument document)
		{
			String intenalTypeName = super.getReplacementString(document);
			if (intenalTypeName != null)
			{
				// Each backtick and any digits after it become "<>", so "List`1" is inserted as
				// "List<>". A bare backtick is also replaced.
				return intenalTypeName.replaceAll("`\\d*", "<>");
			}

			return "";
		}

	}

	public static class ProcedureFolder extends CodeProposal
	{

		IProcedureFolderInfo procFolder;

		public ProcedureFolder(int replacementOffset, int length,
				IProcedureFolderInfo procFolder)
		{
			super(replacementOffset, length, procFolder);
			this.procFolder = procFolder;
		}

		@Override
		protected String getReplacementString(IDocument document)
		{
			String name = procFolder.getName();
			// Names ending in "pl", in any case, get "<<" appended, and all others get "/":
			// "lib.pl" becomes "lib.pl<<", and "src" becomes "src/". For names shorter than two
			// characters, regionMatches sees a negative offset and returns false, so they take the
			// slash branch.
			if (name.regionMatches(true, name.length() - 2, "pl", 0, 2))
			{
				return name + "<<";
			}
			return name + "/";
		}
	}

}
