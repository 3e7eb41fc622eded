package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.pdt.core.ast.Keywords;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.swt.graphics.Point;

/**
 * Completion proposal for a class member, method, function or internal procedure; methods and
 * functions insert a name plus parameter list, everything else uses the base replacement,
 * optionally prefixed with a qualifier.
 */
public class Member extends CodeProposal {

    /**
     * Only the first constructor sets this; procedure proposals keep false and never show or
     * insert a qualifier.
     */
    boolean appendQualifier = false;
    /**
     * Lazily filled by getQualifier; null means not yet computed, while an empty string is a
     * computed result that is reused.
     */
    String qualifier = null;

    /**
     * Positions offsets and lengths for any arguments of this proposal.
     */
    private Position[] fPositions;

    /**
     * The region that will be selected (if non-null) after the completion proposal has been inserted.
     */
    private IRegion fSelectedRegion;

    /**
     * The cached replacement string.
     */
    protected String replacementString;

    /**
     * Creates a new member proposal.
     */
    public Member(int start, int length, IMemberInfo member, boolean appendQualifier) {
        super(start, length, member);
        this.appendQualifier = appendQualifier;
    }

    public Member(int start, int length, IProcedureInfo member) {
        super(start, length, member);
    }

    /**
     * Returns the display text of the member, prefixed with its qualifier if requested.
     * 
     * @return the display text
     */
    @Override
    public String getDisplayString() {
        String label = super.getDisplayString();
        if (appendQualifier)
            return getQualifier() + label;
        return label;
    }

    @Override
    public Point getSelection(IDocument document) {
        // An explicit selected region wins; otherwise the cursor selects the first parameter name
        // so the user can overtype it, or sits after the inserted text when there are no
        // parameters.
        if (fSelectedRegion == null) {
            if (fPositions != null && fPositions.length > 0)
                return new Point(fPositions[0].getOffset(), fPositions[0].getLength());

            return new Point(replacementOffset + (replacementString != null ? replacementString.length() : 0), 0);
        } else
            return new Point(fSelectedRegion.getOffset(), fSelectedRegion.getLength());
    }

    /**
     * Shows an error dialog from an exception
     * 
     * @param e
     */
    private void openErrorDialog(Exception e) {
    }

    /**
     * Overrides the method provided in the super class to handle the replacement of functions and methods
     */
    @Override
    protected String getReplacementString(IDocument document) {
        // Methods and functions get "name(p1, p2)" without the qualifier, even when
        // appendQualifier is set; only other members get the qualifier prefix.
        if (hit instanceof IMethodInfo || hit instanceof IFunctionInfo) {
            return computeReplacementString();
        } else {
            String replacement = super.getReplacementString(document);
            if (appendQualifier)
                replacement = getQualifier() + replacement;
            // Cached so later callers can read the last inserted text without recomputing it.
            replacementString = replacement;
            return replacement;
        }
    }

    private String computeReplacementString() {
        String name = getMemberName();
        StringBuilder replacementStr = new StringBuilder();
        replacementStr.append(name);
        IParameterInfo[] parameters = getMemberParameters();
        computeParameterString(replacementStr, parameters);
        // Parameter positions in fPositions are filled as a side effect of computeParameterString,
        // so this must run before getSelection reads them.
        replacementString = replacementStr.toString();
        return replacementStr.toString();
    }

    /**
     * Identifies the parameters of a method or function
     * 
     * @return IParameterInfo array
     */
    private IParameterInfo[] getMemberParameters() {
        if (hit instanceof IMethodInfo) {
            return ((IMethodInfo) hit).getParameters();
        }
        if (hit instanceof IFunctionInfo) {
            return ((IFunctionInfo) hit).getParameters();
        }
        // Members that are neither methods nor functions produce an empty "()" list.
        return new IParameterInfo[0];
    }

    /**
     * Identifies a name of a member based upon whether or not it is a function or method
     * 
     * @return member name
     */
    private String getMemberName() {
        if (hit instanceof IMethodInfo) {
            return ((IMethodInfo) hit).getName();
        }
        if (hit instanceof IFunctionInfo) {
            return ((IFunctionInfo) hit).getName();
        }
        return "";
    }

    /**
     * Computes the method or function parameter list
     * 
     * @param paramString
     * @param parameters
     */
    protected void computeParameterString(StringBuilder paramString, IParameterInfo[] parameters) {

        // One position per parameter, rebuilt on every call so stale positions from earlier calls
        // never remain.
        fPositions = new Position[parameters.length];

        paramString.append("(");

        for (int i = 0; i < parameters.length; i++) {
            IParameterInfo info = parameters[i];
            String argName = info.getName();

            fPositions[i] = new Position(0, 0);
            // Offset is absolute in the document: replacementOffset plus the text built so far.
            // For "foo(" at offset 10 the first name starts at 14, and a second name after "a, "
            // starts at 17.
            fPositions[i].setOffset(replacementOffset + paramString.length());
            fPositions[i].setLength(argName.length());

            // The separator is appended after every parameter but the last, so the lengths
            // recorded above cover only the name.
            paramString.append(info.getName() + (((i + 1) != parameters.length) ? ", " : ""));
        }

        paramString.append(")");
    }

    /**
     * Returns qualifier string
     * 
     * @return string value
     */
    private String getQualifier() {
        if (qualifier != null)
            return qualifier;
        qualifier = "";

        // Non-member hits keep the empty qualifier.
        if (hit instanceof IMemberInfo)
            computeMemberQualifier();

        return qualifier;
    }

    /**
     * Calculate the member qualifier
     */
    private void computeMemberQualifier() {
        IMemberInfo member = (IMemberInfo) hit;
        // Members whose parent is not a class type need no qualifier.
        if (!(member.getParent() instanceof ITypeInfo)) {
            qualifier = "";
        } else if (member.isStatic()) {
            ICodeContainerInfo container = member.getCodeContainer();
            if (container != null)
                qualifier = container.getFullName() + ":";

        } else if (Keywords.isKeyword(member.getName()))
            qualifier = "THIS-OBJECT:";
    }

    /**
     * Accepts the prefix if it matches the plain replacement string, otherwise defers to the base class.
     */
    @Override
    protected boolean isValidPrefix(String prefix, IDocument document) {
        // Matches against the plain base replacement, so a typed prefix without the qualifier or
        // parameter list still keeps the proposal.
        if (isPrefix(prefix, super.getReplacementString(document)))
            return true;

        return super.isValidPrefix(prefix, document);
    }

    /**
     * Generates the toString of a member to be displayed in a list of triggered values
     */
    @Override
    public String toString() {

        if (hit instanceof IMethodInfo) {
            IMethodInfo method = (IMethodInfo) hit;
            return getSignature(method.getName(), method.getParameters());
        }
        if (hit instanceof IFunctionInfo) {
            IFunctionInfo func = (IFunctionInfo) hit;
            return getSignature(func.getName(), func.getParameters());
        }
        if (hit instanceof IProcedureInfo) {
            IProcedureInfo procedure = (IProcedureInfo) hit;
            if (procedure.isInternal())
                return getSignature(procedure.getName(), procedure.getParameters());

            // External procedures show the base class text, not a signature.
            return super.toString();
        }
        // Any other hit is assumed to be an IMemberInfo; a hit of another type fails this cast.
        return ((IMemberInfo) hit).getName();
    }

    /**
     * Generates the appropriate signature information to store in the display string based upon method name and parameters
     * 
     * @param name
     *            - method name
     * @param parameters
     *            - contains object containing information about parameters
     * @return signature string
     */
    private String getSignature(String name, IParameterInfo[] parameters) {
        StringBuilder buf = new StringBuilder();
        buf.append(name);
        buf.append('(');
        boolean firstParam = true;
        for (IParameterInfo parameter : parameters) {
            if (firstParam)
                firstParam = false;
            else
                buf.append(", "); //$NON-NLS-1$
            // Each parameter shows as mode and type, e.g. "INPUT CHARACTER"; the name is left out.
            buf.append(parameter.getMode().getName());
            buf.append(' ');

            IDataType dataType = parameter.getDataType();
            if (dataType != null)
                buf.append(dataType.getABLName(true));
            int ext = parameter.getExtent();

            // a negative extent is written without a size
            if (ext != 0) {
                buf.append('[');
                if (ext > 0)
                    buf.append(ext);
                buf.append(']');
            }
        }
        buf.append(')');
        return buf.toString();
    }
}
