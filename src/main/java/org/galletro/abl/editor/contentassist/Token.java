/*
 * Lexer token for content assist that keeps its own copy of the text, a one-based column and flags
 * for surrounding whitespace. Offsets are derived from the column, and the end offset is computed
 * from the text length unless endOffset has been set to zero or more.
 */
package org.galletro.abl.editor.contentassist;

public class Token extends antlr.Token {

    String text;
    int column = 0;
    int endOffset = -1;
    
    public final boolean leadSpace;
    public final boolean trailSpace;

    public Token(String text, int type, int offset, boolean leadSpace, boolean trailSpace) {
        super (type, text);
        this.text = text;
        this.column = offset;
        this.leadSpace = leadSpace;
        this.trailSpace = trailSpace;
    }

    public boolean canMatch(String text) {
        // Exact, case-sensitive comparison. A token with null text matches nothing.
        return this.text == null? false : this.text.equals(text);
    }

    public boolean canMatch(int type) {
        return getType() == type;
    }

    @Override
    public String getText() {
        // Null text is reported as the empty string.
        return text == null ? "" : text;
    }
    
    public int getColumn() {
        return column;
    }
    
    public int getOffset() {
        // Converts the one-based column to a zero-based offset: column 5 gives offset 4.
        return column-1;
    }
    
    public int getEndOffset() {
        if (endOffset> -1) {
            return endOffset;
        } else {
            // With column 5 and text "FOR", the result is 4 + 3 = 7, the offset just past the last
            // character.
            return column-1 + (text == null? 0 : text.length());
        }
    }
    
    public void setColumn(int col) {
        column= col;
    }
    
    public void appendText(String text) {
        // Changes only this class's text copy, which is what getText and getEndOffset read.
        this.text= this.text + text;
    }
    
    @Override
    public String toString()
    {
        return "[ "+text+" "+getType() + " " + column+ " ] ";
    }

}
