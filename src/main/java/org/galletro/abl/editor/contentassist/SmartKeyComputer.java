/*
 * Turns the key proposals found for the cursor context into completion proposals. computeProposals
 * walks each category of the SearchResult and sends it by kind to a context category, to procedure
 * and path completions, or to a naming hint. It then adds matching keywords unless the keyword
 * preference hides them. The returned count covers only the accepted keywords, not the category
 * proposals.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.analyze.DataContext;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.ast.analyze.ProposalKind;
import com.daltelin.pdt.core.ast.analyze.SearchResult;
import com.daltelin.pdt.core.ast.analyze.SearchWord;
import com.daltelin.pdt.core.ast.analyze.SpecialRules;

import java.util.Collection;
import java.util.Set;
import java.util.Stack;

public class SmartKeyComputer implements IContentAssistComputer {
   public SmartKeyComputer() {}

   @Override
   public int computeProposals(ContentAssistContext context, ProposalCategory proposalCategory) {
      int count = 0;
      SearchResult result = context.getKeyProposals();

      String word = context.getContextWord();

      for (ProposalCategory category : result.getProposals()) {
         // Expression and symbol-name categories both go to the expression category.
         if (category.kind == ProposalKind.EXPRESSION || category.kind == ProposalKind.SYMBOL_NAME) {
            context.addCategoryProposals(CompletionComputers.CATEGORY_EXPRESSION, category);
         }
         else if (category.kind == ProposalKind.DATA_TYPE || category.kind == ProposalKind.TYPE) {
            if (word.length() == 0 && context.getStatementSize() < 2 && category.kind == ProposalKind.DATA_TYPE) {
               // Data types are not offered without a prefix at the start of a statement.
            } else {
               context.addCategoryProposals(CompletionComputers.CATEGORY_TYPE, category);
            }
         } else if (category.kind == ProposalKind.SCHEMA) {
            context.addCategoryProposals(CompletionComputers.CATEGORY_DATA_WORD, category);
         } else if (category.kind == ProposalKind.PROGRAM_NAME) {
            // Program-name positions offer procedures, absolute paths and folders, plus the VALUE
            // keyword when keywords are shown and it matches the typed word.
            context.addMatchingProcedures(false);
            context.addAbsolutePathCompletions();
            context.addProcedureFolders(false);

            if (!context.getPreferenceFetcher().isHideKeyword()) {
               String hit = "VALUE";

               if (context.validMatch(hit)) {
                  context.addProposal(new KeywordCompletionProposal(context.getReplaceStart(), context.getReplaceLength(), hit));
               }
            }
         }
         else if (category.kind == ProposalKind.NEW_NAME) {
            Token[] tokens = context.getTokens();
            String defineType = null;
            // When needsPrefix is true, the token two from the end is used: for DEFINE, VARIABLE,
            // cnt that is VARIABLE, and the hint reads name of VARIABLE. Otherwise the last token
            // is used.
            if (context.needsPrefix() && tokens.length > 1) {
               defineType = tokens[tokens.length - 2].getText();
            }
            else if (tokens.length > 0) {
               defineType = tokens[tokens.length - 1].getText();
            }
            if (defineType != null && defineType.trim().length() > 0) {
               String hint = "Enter a name for " + defineType;
               if (context.needsPrefix()) {
                  hint = "name of " + defineType;
               }
               // The hint is placed at the document offset with zero replacement length.
               DummyCompletionProposal proposal = new DummyCompletionProposal(context.getDocumentOffset(), 0, hint);
               Stack<DataContext> dataContexts = context.getDataContexts();
               if (dataContexts != null) {
                  dataContexts.size();
               }
               context.addProposal(proposal);
            }
         }
         else if (category.kind == ProposalKind.CONSTANT) {
            addBooleanLiterals(context);
         }
         else if (category.kind == ProposalKind.WIDGET_NAME) {
            context.addCategoryProposals(CompletionComputers.CATEGORY_WIDGET_NAME, category);
         }

      }
      
      if (!context.getPreferenceFetcher().isHideKeyword()) {
         for (String key : result.getKeywords()) {
            if (SpecialRules.canShowToken(key)) {
               // Modifier keywords are suppressed when the definition search words already hold
               // one from the same group.
               if (isInDefinitionSearchWords(key, context.getSearchWords())) {
                  continue;
               }

               // A keyword is taken only if the document offset is at least the typed word's
               // length, the keyword matches that word and it is not empty.
               if (context.getDocumentOffset() >= word.length() && context.validMatch(key) && key.length() > 0) {
                  // count grows once per accepted keyword, even if searchForSyntaxKeywords yields
                  // several proposals or none.
                  count++;
                  // With fewer than two tokens, the syntax keyword lookup is asked to check
                  // context.
                  boolean checkContext = (context.getTokens().length < 2);
                  Set<Object> langKeywords = context.searchForSyntaxKeywords(key, checkContext);
                  for (Object langKeyword : langKeywords) {
                     context.addProposal(new KeywordCompletionProposal(context.getReplaceStart(), context.getReplaceLength(), langKeyword));
                  }
               }
            }
         }
      }
      
      return count;
   }
   
   /**
    * Any of PUBLIC, PRIVATE or PROTECTED in the search words blocks all three; ABSTRACT or STATIC
    * blocks both of them; any other key is blocked whenever a search word contains OVERRIDE.
    */
   private boolean isInDefinitionSearchWords(String key, SearchWord[] searchWords) {
      boolean isAccessModifier = key.equals("PUBLIC") || key.equals("PRIVATE") || key.equals("PROTECTED");
      boolean isOverridableModifier = key.equals("ABSTRACT") || key.equals("STATIC");
      
      if (isAccessModifier) {
         for (SearchWord word : searchWords) {
            if (word.contains("PUBLIC") || word.contains("PRIVATE") || word.contains("PROTECTED")) {
               return true ;
            }
         } 
      } 
      else if (isOverridableModifier) {
         for (SearchWord word : searchWords) {
            if (word.contains("ABSTRACT") || word.contains("STATIC")) {
               return true ;
            }
         }
      }
      else {
         for (SearchWord word : searchWords) {
            if (word.contains("OVERRIDE")) {
               return true ;
            }
         }
      }
      
      return false;
   }
   
   private void addBooleanLiterals(ContentAssistContext context) {
      if (context.getPreferenceFetcher().isHideKeyword()) {
         return;
      }
   }

   private void addWidgetSymbols(ContentAssistContext context) {
      Collection<Symbol> symbols = context.getAllSymbols();
      for (Symbol sym : symbols) {
         // Only symbols of kinds 9, 1 and 48 whose names match the typed word are offered.
         if (sym.getKind() == 9 || sym.getKind() == 1 || sym.getKind() == 48) {
            if (context.validMatch(sym.getName())) {
               context.addProposal(new CodeCompletionProposal(context.getReplaceStart(), context.getReplaceLength(), sym, false));
            }
         }
      }
   }
   
   private void addHanldeSymbols(ContentAssistContext context) {
      Collection<Symbol> symbols = context.getAllSymbols();
      for (Symbol sym : symbols) {
         // Kind 1 symbols pass only when their type is HANDLE; every other kind goes straight to
         // the name check.
         switch (sym.getKind()) {
            case 1: {
               // variables are only offered when they are handles
               if (!"HANDLE".equalsIgnoreCase(sym.getType())) {
                  continue;
               }
               break;
            }
            default: {
               break;
            }
         }
         if (context.validMatch(sym.getName())) {
            context.addProposal(new CodeCompletionProposal(context.getReplaceStart(), context.getReplaceLength(), sym, false));
         }
      }
   }

}
