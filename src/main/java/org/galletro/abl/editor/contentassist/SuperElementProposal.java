/*
 * Builds a completion proposal from a signature string split on spaces into element type, return
 * type, name and parameter words. The constructor parses the string once. getReplacementString and
 * getDisplayString reassemble those parts and pass the result through getRightCasing, which
 * upper-cases keywords.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.pdt.core.ast.Keywords;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.jface.text.IDocument;

public class SuperElementProposal extends CompletionProposal {
   
   private String hit           = "";
   private String type         = "";
   private String returntype   = "";
   private String name         = "";
   private String params       = "";
   private boolean isWebSpeedSession = false;
   private String handle = "";

   public SuperElementProposal(int replacementOffset, int length, String hit,
         boolean isWebSpeedSession) {
      super(replacementOffset, length, hit);
      this.hit = hit;
      this.isWebSpeedSession = isWebSpeedSession;
      splithit();
   }

   /**
    * PROCEDURE takes the second word as its name; any other type takes the second word as the
    * return type and the third as the name, skipping one extra index. FUNCTION CHARACTER getName
    * (INPUT x) gives return type CHARACTER, name getName and params (INPUT x) with a trailing
    * space.
    */
   private void splithit() {
      if (hit != null && !hit.equals("")) {
         // split the text into type, return type (not for procedures), name and parameters
         StringTokenizer tokenizer = new StringTokenizer(hit, " ");
         ArrayList<String> list = new ArrayList<String>();
         StringBuffer parambuffer = new StringBuffer();
         while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
         }
         String tokens[] = list.toArray(new String[list.size()]);
         for (int i = 0; i < tokens.length; i++) {
            if (i == 0) {
               type = tokens[0];
            }
            else if (i == 1) {
               String str = tokens[1];
               if (type.equalsIgnoreCase("PROCEDURE")) {
                  returntype = "";
                  name = str;
               }
               else {
                  returntype = str;
                  name = tokens[2];
                  i++ ;
               }

            }
            else if (tokens[i] != null) {
               parambuffer.append(tokens[i]).append(" ");
            }            
         }
         params = parambuffer.toString();
      }
      // The handle text is appended directly to the replacement, so only the WebSpeed variant
      // carries its own leading space.
      if(isWebSpeedSession){
   	   handle = " in web-utilities-hdl";
   	   
      }else{
   	   handle = "on session";
   	   
      }
   }

   protected String getReplacementString(IDocument document) {
      String replacementStr = "";

      // if params == ()
      if (params.trim().equals("()")) {
         // Empty parentheses are dropped: PROCEDURE doIt () gives doIt on session, while other
         // parameters give doIt (INPUT x) on session, because params ends with a space.
         replacementStr = name.concat(" ").concat(handle);
      }
      else {
         replacementStr = name.concat(" ").concat(params).concat(handle);
      }
      return getRightCasing(replacementStr);
   }

   protected boolean shouldAppendBracket(String replacementString) {
      return false;
   }

   public String getDisplayString() {
      // Before casing this yields, for example, SUPER FUNCTION getName(INPUT x)  -CHARACTER, with
      // a doubled space from the trailing space of params.
      StringBuffer buffer = new StringBuffer("SUPER");
      buffer.append(" ").append(type).append(" ").append(name).append(params).append(
            " ");
      if (!returntype.equals("")) {
         buffer.append("-").append(returntype);
      }
      return getRightCasing(buffer.toString());
   }

   private String getRightCasing(String input) {
      String casing = "upper";
      StringBuffer buffer = new StringBuffer();
      // Splitting on single spaces yields empty pieces where spaces are doubled; every piece is
      // joined again with one space, except after ( or a comma, so the result ends in a space
      // unless its last piece is one of those.
      String inputs[] = input.split(" ");
      for (String str : inputs) {
         boolean iskeyword = Keywords.isKeyword(str.trim());
         if (iskeyword && casing.equalsIgnoreCase("lower")) {
            buffer.append(str.toLowerCase());
         }
         else if (iskeyword && casing.equalsIgnoreCase("upper")) {
            buffer.append(str.toUpperCase());
         }
         else {
            buffer.append(str);
         }

         if (!(str.equals("(")) && !(str.equals("(")) && !(str.equals(","))) {
            buffer.append(" ");
         }
      }
      return buffer.toString();
   }
}
