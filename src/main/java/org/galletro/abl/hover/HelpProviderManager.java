/*
 * Finds the AST token under a hover region of one fixed source file and picks a help provider for
 * it. locateASTNode gets a compilation unit through getAST, which builds one with an empty propath
 * when the AST manager has none, and getHoverHelpProvider then asks the registered providers in
 * array order.
 */
package org.galletro.abl.hover;

import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.model.IASTToken;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.io.File;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IRegion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpProviderManager {

    /**
     * Providers in priority order; the first one that accepts a token wins.
     */
    private IHelpProvider[] helpProviders;

    private final File file;

    private static final Logger log = LoggerFactory.getLogger(HelpProviderManager.class);

    public HelpProviderManager(File file) {
        this.file = file;
        helpProviders = new IHelpProvider[] { new KeywordHoverHelpProvider() };
    }

    /**
     * Returns null when no compilation unit can be had. The token search starts one past the
     * region's offset: a region at offset 10, length 4, is searched from 11 with length 4.
     */
    public IASTToken locateASTNode(IRegion hoverRegion, boolean waitForBuild) {
        ICompilationUnit cu = getAST(waitForBuild);
        IASTToken node = null;
        if (cu == null) {
            cu = ASTManager.getASTManager().createAST(file, new PropathASTContext(
                    Propath.EMPTY_PROPATH), new NullProgressMonitor(), 1);
        }
        if (cu != null) {
            node = cu.locateToken(hoverRegion.getOffset() + 1, hoverRegion.getLength(), true, false);
        }
        return node;
    }

    public ICompilationUnit getAST(boolean waitForBuild) {
        // waitForBuild true maps to timeout 0 and false maps to -1 for the AST manager's lookup.
        int timeout = waitForBuild ? 0 : -1;
        ICompilationUnit cu = ASTManager.getASTManager().getAST(file, timeout);
        // With no AST held for the file, one is built on the spot with an empty propath and no
        // progress reporting.
        if (cu == null) {
            cu = ASTManager.getASTManager().createAST(file, new PropathASTContext(
                    Propath.EMPTY_PROPATH), new NullProgressMonitor(), 1);
        }
        return cu;
    }

    public IHelpProvider getHoverHelpProvider(IASTToken node) {
        if (node != null) {
            /* Allow each help provider to provide help */
            for (int i = 0; i < helpProviders.length; i++) {
                // A provider that throws is logged and skipped, so the next provider still gets a
                // chance.
                try {
                    IHelpProvider provider = helpProviders[i];
                    if (provider.isInfoAvailable(node)) {
                        return provider;
                    }
                } catch (Exception e) {
                    log.info(e.getMessage());
                }
            }
        }
        // Reached when node is null or no provider accepts it.
        return null;
    }

}
