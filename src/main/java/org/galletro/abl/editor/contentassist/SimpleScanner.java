/*
 * Lexes the whole document text with the ABL lexer up to the cursor offset, following statements
 * that end in a dot or colon, and keeps only the statement still open at the cursor. readRawTokens
 * fills the shared fields statement, trailingStatement, scopes and conditionScopeType. getTokens
 * calls readRawTokens first and then folds the raw tokens into merged content assist tokens, such
 * as paths, signed numbers and decimals. While scanning, a small counter object follows IF tokens,
 * block colons and END statements to decide whether an ELSE could come at the cursor, which
 * getConditionScope then reports. getTrailingTokens and getScopes only read what the last
 * getTokens call left behind.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.CommonHiddenStreamToken;
import antlr.TokenStreamException;

import com.daltelin.pdt.core.ast.ASTInfo;
import com.daltelin.pdt.core.ast.ProgressLexer;
import com.daltelin.pdt.core.ast.ProgressStreamSelector;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Scans the statement leading up to an offset in a document and turns it into
 * an array of content assist tokens. Tokens of the statement following the
 * offset are available through {@link #getTrailingTokens()}.
 */
public class SimpleScanner {
   /**
    * Returned by getLastChar when the offset is 0 or the document rejects the position, so it
    * never equals '.' or ':'.
    */
   public static final int NO_CHAR = -1;
   IDocument doc;
   int offset = -1;
   ICompilationUnit cu;
   
   int nextOff = -1;
   private Stack<antlr.Token> scopes;
   /**
    * Tokens of the statement open at the offset, without comments or preprocessor directives;
    * cleared each time a statement ends with a dot or colon.
    */
   private List<CommonHiddenStreamToken> statement;
   /**
    * Stays null unless the scan stopped inside a statement that was still open.
    */
   private List<CommonHiddenStreamToken> trailingStatement;
   /**
    * Set to IF when getTokens counts more qualifying THEN tokens than ELSE tokens, or when
    * readRawTokens finds an ELSE possible; otherwise it stays 0, and nothing here resets it.
    */
   private int conditionScopeType;
   
   /**
    * @return the condition scope token type found for the offset, or 0 if
    *         there is none.
    */
   public int getConditionScope() {
      return(conditionScopeType);
   }
   
   /**
    * Constructor.
    *
    * @param doc
    *           the document which is being scanned
    * @param offset
    *           the offset up to which the statement is scanned
    */
   public SimpleScanner(IDocument doc, int offset, ICompilationUnit cu, File file) {
      this.doc = doc;
      this.offset = offset;
      this.cu = cu;
      nextOff = offset-1;
   }

  /**
    * Splits the document into Token objects and returns them.
    * @return the token array at the offset.
    */
  public Token[] getTokens() {
     try {
        readRawTokens();
     } catch (IOException e) {
        e.printStackTrace();
     }
     // Make the last token have only the text up-to the cursor offset.
     if (statement != null && statement.size() > 0) {
        antlr.Token endToken = statement.get(statement.size()-1);
        // Token columns are 1-based, so subtracting one gives a start that can be compared with
        // offset. For DISPLAY at column 5 with offset 8, the start is 4 and the end is 11 > 8, so
        // delta 4 keeps DISP.
        int tokOffset = endToken.getColumn() - 1;
        int tokLength = endToken.getText() == null ? 0 : endToken.getText().length();
        if (tokOffset+tokLength > offset) {
           int delta = offset - tokOffset;
           endToken.setText(endToken.getText().substring(0,delta));
        }
     }
     
     int ifCount = 0;
     List<Token> tokens = new ArrayList<Token>();
     CommonHiddenStreamToken lastToken = null;
     Token resultToken = null;
     for (int index = 0; index < statement.size(); index++) {
        CommonHiddenStreamToken tok = statement.get(index);
        String ttext;
        
        if (tok.getType() == IDENT) {
           // Identifiers wrapped in braces are dropped, but ones written as {&NAME} are kept.
           if ((ttext = tok.getText()) != null && ttext.startsWith("{") && ttext.endsWith("}") && !ttext.startsWith("{&")) {
              continue;
           }
        }
        
        int tokenType = tok.getType();
        int lastTokenType = -1;
        if (lastToken != null) {
           lastTokenType = lastToken.getType();
        }
        // A dot, backslash or divide sign joins with the tokens on both sides of it, so a.b or
        // dir/file.p become one token.
        boolean merge = (tokenType == CHR__DOT || tokenType == CHR__BACKSLASH || tokenType == CHR__DIVIDE ||
           lastTokenType == CHR__DOT || lastTokenType == CHR__BACKSLASH || lastTokenType == CHR__DIVIDE);
        if (tokenType==CHR__COLON) {
           // A colon joins the run only after a one-character token and before a slash or
           // backslash, as in c:\dir.
           if (lastTokenType>0 && lastToken.getText().length()==1 && index+1 < statement.size()) {
              CommonHiddenStreamToken nextToken = statement.get(index+1);
              int type = nextToken.getType();
              merge = merge || (type==CHR__BACKSLASH || type==CHR__DIVIDE);
           }
        }
        
        if (tokenType == DIGITS) {
           /* merge with a directly adjacent preceding token */
           if (lastTokenType == CHR__PLUS || lastTokenType == CHR__MINUS) {
              int column = lastToken.getColumn();
              String text = lastToken.getText();
              if (text != null) {
                 // -5 merges only when the minus ends exactly where the digits begin; - 5 stays as
                 // two tokens.
                 merge = merge || (text != null && column + text.length() == tok.getColumn());
              }
           }
        }
        else if (tokenType == IDENT) {
           /* merge with a directly adjacent preceding token */
           if (lastTokenType == DIGITS) {
              String text = lastToken.getText();
              if (text != null) {
                 // Digits followed directly by an identifier, as in 2nd, form one token.
                 merge = merge || tok.getColumn() == (lastToken.getColumn()+text.length());
              }
           }
        }
        
        if (merge) {
           if (resultToken == null) {
              resultToken = new Token(tok.getText(), tok.getType(), tok.getColumn()-1,
                    tok.getHiddenBefore() != null, tok.getHiddenAfter() != null);
           }
           else {
              /*
               * If they are not part of a chunk of continuous processable
               * tokens , then create separate set of tokens.
               */
              if (resultToken.getEndOffset()+2 != tok.getColumn()) {
                 // The new piece is appended only when its 1-based column equals the accumulated
                 // token's end offset plus two; any gap emits the accumulated chunk and starts a
                 // new one.
                 tokens.add(resultToken);
                 resultToken = new Token(tok.getText(), tok.getType(), tok.getColumn()-1,
                       tok.getHiddenBefore() != null, tok.getHiddenAfter() != null);
              }
              else {
                 resultToken.appendText(tok.getText());
                 // After appending, setType recomputes the type of the whole merged token.
                 setType(resultToken, index, tokenType);
              }
           }
        }
        else {
           /* This is chain of tokens. */
           if ( tokenType == COLON__X__OPTION && lastTokenType == QUOTED__STRING) {
              // An option such as :U after a quoted string is appended to the string token;
              // lastToken moves on but no new token starts.
              lastToken = tok;
              if (resultToken != null) {
                 resultToken.appendText(tok.getText());
              }
              continue;
           }

           // A THEN or ELSE that ends before the offset begins a new clause, so everything
           // collected so far is discarded and only the clause after it is returned.
           if ((tokenType == THEN || tokenType == ELSE) && isTokenWithinOffset(tok)) {
              resultToken = null;
              tokens.clear();
              
              if (tokenType == THEN) {
                 // Each THEN adds at most one, and only if an IF appears anywhere earlier in the
                 // statement; each ELSE subtracts one, so a positive count means a THEN without a
                 // matching ELSE.
                 for (int i=0; i < index; i++) {
                    CommonHiddenStreamToken tkn = statement.get(i);
                    if (tkn.getType() == IF) {
                       ifCount++;
                       break;
                    }
                 }
              }
              else if (tokenType == ELSE) {
                 ifCount--;
              }
           }
           else {
              if (resultToken != null) {
                 tokens.add(resultToken);
              }
              // A token that does not merge flushes the pending chunk and starts a fresh one.
              resultToken = new Token(tok.getText(), tok.getType(), tok.getColumn()-1,
                    tok.getHiddenBefore() != null, tok.getHiddenAfter() != null);
           }
        }

        lastToken = tok;
     }
    
     if (ifCount > 0) {
        conditionScopeType = IF;
     }
     if (resultToken != null) {
        tokens.add(resultToken);
     }
     return tokens.toArray(new Token[0]);
  }
   
   /**
    * Decides the type of a merged token from its current type and the piece just appended. For
    * 1.5, the 1 is DIGITS, the dot keeps DIGITS because DIGITS follows it, and the 5 keeps DIGITS;
    * a.b becomes IDENT. A DIGITS token followed by a dot but no digits keeps its type.
    */
   private void setType(Token resultToken,int index,int tokenType){
      int prevTokenType = resultToken.getType();
      if((prevTokenType==DIGITS) && (tokenType == CHR__DOT)){
         if(index+1  < statement.size()){
            CommonHiddenStreamToken nextToken = statement.get(index+1);
            int type = nextToken.getType();
            if(type == DIGITS)
               resultToken.setType(DIGITS);
         }
      }
      else if(((prevTokenType==CHR__PLUS) || (prevTokenType==CHR__MINUS)) && (tokenType == DIGITS) ){
         resultToken.setType(DIGITS);
      }
      else if((prevTokenType==DIGITS) && (tokenType == DIGITS)){
         resultToken.setType(DIGITS);
      }
      else{
         resultToken.setType(IDENT);
      }
   }
     
   /**
    * True only when the token ends strictly before the offset. THEN at column 3 gives 2 + 4 = 6,
    * so offset 7 qualifies but offset 6 does not.
    */
   private boolean isTokenWithinOffset(antlr.Token tok) {
      int tokOffset = tok.getColumn() - 1;
      int tokLength = tok.getText() == null ? 0 : tok.getText().length();
      if (tokOffset+tokLength < offset) {
         return(true);
      }
      return(false);
   }
   
   /**
    * Return the list of tokens that came after the provided offset, up to the
    *  end of the statement or EOF.
    * @return list, empty if there is no more statements
    */
   public Token[] getTrailingTokens() {
      List<Token> tokens = new ArrayList<Token>();
      if (trailingStatement != null) {
         for (CommonHiddenStreamToken tok : trailingStatement) {
            // Hidden-token flags are always false for trailing tokens.
            tokens.add(new Token(tok.getText(), tok.getType(), tok.getColumn()-1, false, false));
         }
      }
      return tokens.toArray(new Token[0]);
   }
   
   private void readRawTokens() throws IOException {
      // A "." or ":" just typed is left out of the scan and added back below as a separator, not
      // as the end of the statement.
      int effectiveOffset = endsWithDotOrColon() ? offset - 1 : offset;
        
       scopes = new Stack<antlr.Token>();
       statement = new ArrayList<CommonHiddenStreamToken>();
        List<antlr.Token> tokens = new ArrayList<antlr.Token>();
        // The document is lexed from its start so that statement boundaries are found; the loop
        // stops at the first token beyond the offset.
        Reader tempReader = new StringReader(doc.get());
        // The empty switchInput body keeps the lexer on the document text instead of switching to
        // include input.
        ProgressLexer hiddenLexer = new ProgressLexer(tempReader)
        {
           /* Input switching is suppressed. */
           protected void switchInput(String include, String file) throws TokenStreamException {
           }
        };
        // An ASTInfo with an empty name and a NullProgressMonitor is set up for this standalone
        // lexing.
        ASTInfo astinfo = new ASTInfo("");
        astinfo.setMonitor(new NullProgressMonitor());
        hiddenLexer.setASTInfo(astinfo);

        /* Tab size 1 keeps token columns comparable with the provided offset. */
        hiddenLexer.setTabSize(1);
        // The casts to CommonHiddenStreamToken below depend on the token objects created from this
        // class.
        hiddenLexer.setTokenObjectClass("com.daltelin.pdt.core.ast.ProgressHiddenStreamToken");
        ProgressStreamSelector selector = new ProgressStreamSelector();
        // A single stream named main is registered and selected.
        selector.addInputStream(hiddenLexer, "main");
        selector.select("main");
        hiddenLexer.setStreamSelector(selector);

        IFScopeData ifScopeData = new IFScopeData();
        CommonHiddenStreamToken curToken = null;
        CommonHiddenStreamToken lastToken = null;
        CommonHiddenStreamToken nextToken = null;

        while (true) {
           // The end of the previous statement is handled at the top of the next pass, while the
           // terminator is still in statement, so the IF counters and the scope stack can inspect
           // the whole statement.
           if (lastToken != null && (lastToken.getType() == EOS__COLON || lastToken.getType() == EOS__DOT)) {
              if (lastToken.getType() == EOS__DOT) {
                 updateIFScopeOnDot(ifScopeData);
                 // An END statement closes the innermost block opened by a colon statement.
                 if (statement.size() > 0 && !scopes.isEmpty()) {
                    if (statement.get(0).getType() == END) {
                       scopes.pop();
                    }
                 }
              }
              else if (lastToken.getType() == EOS__COLON) {
                 // The colon handler may read one token ahead to tell a label from a block; that
                 // token is handed back and used as the next current token so that it is not lost.
                 nextToken = updateIFScopeOnColon(effectiveOffset, selector, ifScopeData, nextToken);
                 if (statement.size() > 0) {
                    antlr.Token token = statement.get(0);
                    // The first token of a block header, such as DO or FOR, is pushed as the open
                    // scope.
                    scopes.push(token);
                 }
              }
              statement.clear();
              lastToken = null;
           }

           if (nextToken == null) {
              curToken = getNextToken(selector, effectiveOffset);
           } else {
              curToken = nextToken;
              nextToken = null;
           }

           // Tokens that start after effectiveOffset are not part of the prefix; the first such
           // token stays in curToken and starts the trailing scan.
           if (curToken == null || curToken.getType() == EOF || curToken.getColumn() > effectiveOffset) {
              break;
           }

           switch (curToken.getType()) {
              case PP__IF:
              case PP__ELSEIF:
              case PP__ELSE:
              case PP__ENDIF:
              case PP__ANALYZE:
              case PP__SCOPED__DEFINE:
              case PP__GLOBAL__DEFINE:
              case PP__MESSAGE:
              case PP__UNDEFINE:
              case ML__COMMENT:
              case SL__COMMENT: {
                 // Comments and preprocessor directives are skipped and never reach statement.
                 continue;
              }
              case IF: {
                 // Every IF token counts as dangling until a dot or END resolves it.
                 ifScopeData.danglingif++;
                 break;
              }
           }
           
           tokens.add(curToken);
           statement.add(curToken);
           lastToken = curToken;
        }
        
        // A terminator that was the last token before the offset is handled here, which updates
        // the scope stack but not the IF counters.
        if (lastToken != null && (lastToken.getType() == EOS__COLON || lastToken.getType() == EOS__DOT)) {
           if (lastToken.getType() == EOS__DOT) {
              if (statement.size() > 0 && !scopes.isEmpty()) {
                 if (statement.get(0).getType() == END) {
                    scopes.pop();
                 }
              }
           }
           else if (lastToken.getType() == EOS__COLON) {
              if (statement.size() > 0) {
                 scopes.push(statement.get(0));
              }
           }
           statement.clear();
        }
        // Generate/Append the End Token to the last statement.
        if ((effectiveOffset != offset) && !isEndTokenAlreadyIncluded(lastToken)) {
           // Close the statement with a dot or colon, depending on the character before the offset.
           int lastChar = getLastChar();
           // A separator token is added only when the typed dot or colon is not already inside the
           // last lexed token; its column is the offset itself.
           CommonHiddenStreamToken actualLast = null;
           if (lastChar == '.') {
              actualLast = new CommonHiddenStreamToken(CHR__DOT, ".");
           }
           else {
              actualLast = new CommonHiddenStreamToken(CHR__COLON, ":");
           }
           actualLast.setColumn(offset);
           statement.add(actualLast);
        }
        
        // Collect the trailing tokens after the offset.
        if (statement.size() > 0) {
           CommonHiddenStreamToken statEndToken = statement.get(statement.size()-1);
           // statement is non-empty here only if the prefix stops inside a statement, because a
           // completed statement was cleared above.
           if (statEndToken.getType() != EOS__COLON && statEndToken.getType() != EOS__DOT) {
              trailingStatement = new ArrayList<CommonHiddenStreamToken>();
              CommonHiddenStreamToken ttok = null;
              // A scan that ended on a null token has no trailing token to start from.
              if (curToken != null && curToken.getColumn() > effectiveOffset) {
                 ttok = curToken;
              }

              try {
                 while (true) {
                    if (ttok != null) {
                       if (ttok.getType() == EOF || ttok.getType() == EOS__COLON || ttok.getType() == EOS__DOT) {
                          break;
                       }
                       // Collection stops at the first dot, colon or EOF, so only the rest of the
                       // current statement is kept.
                       trailingStatement.add(ttok);
                    }
                    // Any exception from the selector silently ends the trailing statement.
                    ttok = (CommonHiddenStreamToken) selector.nextToken();
                 }
              } catch (Exception e) {
                 // next token fails, so finish the statement
              }
           }
        }
        
        if (ifScopeData.elsePossible) {
           if (isElseValid(effectiveOffset)) {
              conditionScopeType = IF;
           }
        }
     }

     /**
      * An ELSE is plausible when nothing of the new statement has been typed, or when its only
      * token reaches the offset and is a fragment of ELSE. EL at column 9 ends at 10, so with
      * effectiveOffset 10 it qualifies; ELX does not.
      */
     private boolean isElseValid(int effectiveOffset) {
        boolean elseValid = false;
        
        /* If the statement is empty or if the partial token ends with cursor
         * and is a substring of 'else' */
        if (statement.size() == 0) {
           elseValid = true;
        }
        else if (statement.size() == 1) {
           CommonHiddenStreamToken tok = statement.get(0);
           String text = tok.getText();
           int tokEnd = tok.getColumn() + text.length() - 1; 
           if (text != null && tokEnd >= effectiveOffset && "ELSE".contains(text.toUpperCase())) {
              elseValid = true;
           }
        }

        return elseValid;
     }

     private CommonHiddenStreamToken updateIFScopeOnColon(int effectiveOffset, ProgressStreamSelector selector, IFScopeData ifScopeData,
        CommonHiddenStreamToken nextToken) {
      // A block header right after a resolved IF ends the chance of an ELSE.
      if (ifScopeData.elsePossible) {
        ifScopeData.elsePossible = false;
      }
      /* else update the open if statement count when colon exist */
      else if (ifScopeData.danglingif > 0) {
        boolean label = false;
        int size = statement.size();
        /* check the colon is not a part of label */
        if (size > 1) {
          // This is the element before the colon; if it is an identifier, the colon may belong to
          // a label.
          CommonHiddenStreamToken secondLastToken = statement.get(size - 2);
          if (secondLastToken.getType() == IDENT) {
            nextToken = getNextToken(selector, effectiveOffset);
            // The token read ahead is returned to the caller even when it is not a label keyword.
            label = isLabel(nextToken, size);
          }
        }
        if (!label) {
          // Each colon inside an IF that is not a label opens a block whose END is then awaited.
          ifScopeData.expectedEndCount++;
        }
      }
      return nextToken;
    }

    private void updateIFScopeOnDot(IFScopeData ifScopeData) {
      if (statement.size() > 0) {
        CommonHiddenStreamToken firsttok = statement.get(0);
        // Closing the last awaited block of an IF, as in IF x THEN DO: followed by END., drops
        // expectedEndCount from 1 to 0, below danglingif 1, so that IF is resolved and an ELSE may
        // follow.
        if (firsttok.getType() == END && ifScopeData.expectedEndCount > 0) {
          ifScopeData.expectedEndCount--;
          if (ifScopeData.expectedEndCount < ifScopeData.danglingif) {
            ifScopeData.danglingif--;
            ifScopeData.elsePossible = true;
          }
        }
        else if (ifScopeData.elsePossible) {
          // Any other statement after a resolved IF ends the chance of an ELSE.
          ifScopeData.elsePossible = false;
        }
        else if (ifScopeData.danglingif > 0 && ifScopeData.expectedEndCount == 0) {
          // A dot with no open blocks resolves one IF, as in IF x THEN y = 1.; if the statement
          // already holds ELSE and this was the last open IF, no further ELSE is allowed.
          ifScopeData.danglingif--;
          ifScopeData.elsePossible = true;
          for (CommonHiddenStreamToken token : statement) {
            if (token.getType() == ELSE && ifScopeData.danglingif == 0) {
              ifScopeData.elsePossible = false;
              break;
            }
          }
        }
      }
    }
      
     private boolean isLabel(CommonHiddenStreamToken nextToken, int size) {
        boolean label = false;
        if (nextToken != null) {
           int type = nextToken.getType();
           // A colon before DO, FOR or REPEAT marks a label, as in outer: DO, except when
           // PROCEDURE sits at size - 3, before the name and its colon.
           label = (type == DO || type == FOR || type == REPEAT);
           if (label && size > 2) {
              CommonHiddenStreamToken thirdLastToken = statement.get(size - 3);
              if (thirdLastToken.getType() == PROCEDURE) {
                 label = false;
              }
           }
        }
        return label;
     }
    
     private CommonHiddenStreamToken getNextToken(ProgressStreamSelector selector, int effectiveOffset) {
        CommonHiddenStreamToken curToken = null;
        try {
           // A null return makes the main loop stop as if EOF had been reached.
           curToken = (CommonHiddenStreamToken) selector.nextToken();
         } catch (TokenStreamException e) {
            // a lexer failure ends the scan
         } catch (Exception e) {
            // any other failure ends the scan as well
         }
        return curToken;
     }
     
     private boolean isEndTokenAlreadyIncluded(CommonHiddenStreamToken lastToken) {
        // The last token covers the offset when offset minus its column is less than its length;
        // column 10, length 1 and offset 10 give 0 < 1.
        if (lastToken != null && lastToken.getText() != null && (offset - lastToken.getColumn()) < lastToken.getText().length()) {
           return true; 
        }
        return false;
     }
     
      private boolean endsWithDotOrColon() {
         int lastChar = getLastChar();
         return lastChar == ':' || lastChar == '.';
      }

      private int getLastChar() {
         if (offset > 0) {
            try {
               return doc.getChar(offset-1);
            } catch (BadLocationException e) {
               return NO_CHAR;
            }
         }
         return NO_CHAR;
      }

     /**
      * Stack of block header tokens still open at the offset; it is null until getTokens has run.
      */
     Stack<antlr.Token> getScopes(){
        return scopes;
     }

     private class IFScopeData {
       /**
        * Number of IF tokens not yet resolved by a dot or by an END.
        */
       int danglingif = 0;
       /**
        * Number of colon-opened blocks inside IF statements still waiting for their END.
        */
       int expectedEndCount = 0;
       /**
        * True right after an IF is resolved, until the next statement shows that no ELSE follows.
        */
       boolean elsePossible = false;
     }
}
