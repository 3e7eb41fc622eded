/*
 * Completion proposal for a type whose inserted text is computed from the type and the document.
 * getReplacementString stores its result in cachedReplacementString, and getSelection and apply
 * read that cache, so getReplacementString must run first. As written, the replacement is the
 * type's full name. The private overload decides between the short and the full name by walking
 * the USING declarations of the parsed document and checking for name clashes in the project's
 * code model.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.List;

import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Point;

public class TypeUsingProposal extends CodeProposal {

    private ITypeInfo typeInfo;
    private int replacementOffset;
    private int length;
    /**
     * Filled by getReplacementString. getSelection dereferences it, so it must be set before that
     * call.
     */
    private String cachedReplacementString;
    /**
     * Set by initQuote, and false until it has run.
     */
    private boolean hasQuote;

    public TypeUsingProposal(int replacementOffset,
                             int length,
                             ITypeInfo typeInfo) {
        super(replacementOffset, length, typeInfo);
        this.typeInfo = typeInfo;
        this.replacementOffset = replacementOffset;
        this.length = length;
    }

    @Override
    protected String getReplacementString(IDocument document) {
        String replacementString = null;
        boolean addUsing = false;
        if (!addUsing) {
            replacementString = typeInfo.getFullName();
        } else {
            String prefix = "";
            try {
                // On a bad range the prefix stays empty, and an empty prefix matches every type
                // name below.
                prefix = document.get(replacementOffset, length);
            } catch (BadLocationException e) {
            }

            // Check for quote before replacementOffset
            hasQuote = initQuote(document, replacementOffset - 1);

            if (!typeInfo.getName().toLowerCase().startsWith(prefix.toLowerCase())) {
                // If the type name doesn't start with the prefix, check to see if type is generic
                if (typeInfo.isGeneric()) {
                    String typeName = typeInfo.getFullName();
                    if (hasQuote()) {
                        // The regex removes a backtick and any digits that follow it, and puts
                        // "<>" in their place. So "a.b.List`1" becomes "a.b.List<>". The text is
                        // quoted here only when no quote already precedes it.
                        replacementString = typeName.replaceAll("`\\d*", "<>");
                    } else {
                        replacementString = "\"" + typeName.replaceAll("`\\d*", "<>") + "\"";
                    }
                } else {
                    replacementString = typeInfo.getFullName();
                }
            } else {
                replacementString = getReplacementString(document, typeInfo);
            }
        }
        cachedReplacementString = replacementString;
        return replacementString;
    }

    /**
     * Returns true only when the character at the offset is a double quote. An offset outside the
     * document, such as -1 at its start, gives false.
     */
    private boolean initQuote(IDocument document, int offset) {
        try {
            if (document.getChar(offset) != '"') {
                return false;
            } else {
                return true;
            }
        } catch (BadLocationException e) {
        }
        return false;
    }

    /**
     * Generic types always use the short name. For other types the document is parsed and each
     * USING declaration is checked in order, and the first one that decides returns.
     */
    private String getReplacementString(IDocument document, ITypeInfo typeInfo) {
        if (typeInfo.isGeneric()) {
            String typeName = typeInfo.getName();
            if (hasQuote()) {
                return typeName.replaceAll("`\\d*", "<>");
            } else {
                return "\"" + typeName.replaceAll("`\\d*", "<>") + "\"";
            }
        }

        ICompilationUnit cu = ASTManager.getASTManager().getAST(
                document, -1L, 1);
        List<UsingDeclaration> usingDeclarations = cu.getUsingDeclarations();
        for (UsingDeclaration usingDeclaration : usingDeclarations) {
            String usingString = usingDeclaration.getName();
            String qualifiedType = usingString;
            if (usingString.endsWith("*")) {
                // A wildcard import "a.b.*" with type name "Logger" yields "a.b.Logger", which is
                // then compared with the type's full name.
                qualifiedType = usingString.substring(0, usingString.lastIndexOf("*")) + typeInfo.getName();
            }
            if (qualifiedType.equalsIgnoreCase(typeInfo.getFullName())) {
                // using declaration covers the type so use just name not fully qualified
                return typeInfo.getName();
            }

            // Takes the last segment of the import. If it equals the type's short name but names a
            // different type that resolves, the short name would be ambiguous and the full name is
            // used.
            String typeName = usingString.substring(usingString.lastIndexOf(".") + 1);
            if (typeName.equalsIgnoreCase(typeInfo.getName())) {
                // check to see if type exists in propath and can be resolved
                if (hasTypeInPropath(getFile(document), usingString)) {
                    // another type with the same short name is in use, so use fully qualified name
                    return typeInfo.getFullName();
                }
            }

            if (typeName.equals("*")) {
                // check to see if type exists in propath and can be resolved
                String typeToFind = qualifiedType.replace("*", typeInfo.getName());
                if (hasTypeInPropath(getFile(document), typeToFind)) {
                    return typeInfo.getFullName();
                }
            }
        }
        // No import clashed, so the short name is used.
        return typeInfo.getName();
    }

    @Override
    public void apply(IDocument document) {
        // Document changes happen only through the superclass apply.
        super.apply(document);

        String replacementString = cachedReplacementString;
        String typeName = typeInfo.getName();
        if (typeInfo.isGeneric()) {
            if (hasQuote()) {
                typeName = typeName.replaceAll("`\\d*", "<>");
            } else {
                typeName = "\"" + typeName.replaceAll("`\\d*", "<>") + "\"";
            }
        }
    }

    private boolean hasQuote() {
        return hasQuote;
    }

    /*
     * @see ICompletionProposal#getSelection(IDocument)
     */
    public Point getSelection(IDocument document) {
        // Moves the caret back over the quote characters counted for generic types: by one when a
        // quote already preceded the text, and by two otherwise.
        int usingChangeLength = 0;
        if (typeInfo.isGeneric()) {
            if (hasQuote()) {
                usingChangeLength--;
            } else {
                usingChangeLength -= 2;
            }
        }
        int length = cachedReplacementString.length();
        // When the text contains "+", the caret stops at the "+" instead of the end. For
        // "a.b.Outer+Inner" without a quote, the length is 9 + 1 = 10.
        if (cachedReplacementString.contains("+")) {
            length = cachedReplacementString.indexOf("+");
            if (!hasQuote()) {
                length++;
            }
        }
        return new Point(replacementOffset + usingChangeLength + length, 0);
    }

    private IFile getFile(IDocument document) {
        // Returns null when the document has no file buffer or the buffer has no location.
        ITextFileBuffer buffer = ITextFileBufferManager.DEFAULT.getTextFileBuffer(document);
        if ((buffer != null) && (buffer.getLocation() != null)) {
            return ResourcesPlugin.getWorkspace().getRoot().getFile(buffer.getLocation());
        }
        return null;
    }

    private boolean hasTypeInPropath(IFile file, String typeToFind) {
        // True when the project owning the file resolves the given name to a type in its code
        // model.
        IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file);
        ICodeModel codeModel = oeProject.getCodeModel();
        ITypeInfo foundTypeInfo = codeModel.getType(typeToFind);
        if (foundTypeInfo != null) {
            return true;
        } else {
            return false;
        }
    }
}
