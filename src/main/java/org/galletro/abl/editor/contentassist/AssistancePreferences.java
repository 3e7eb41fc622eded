/*
 * Supplies content-assist visibility flags and category positions to callers through getters.
 * Every hide flag starts false, and only hideSuper can be changed after construction.
 */
package org.galletro.abl.editor.contentassist;

/***
 *  Content assist preferences, holding fixed default values.
 *
 */
public class AssistancePreferences {
    /**
     * Sort-order slots: the constructor allocates seven entries and leaves each one null.
     */
    private String[] sortOrder = null;
    private boolean hideDataAware = false;
    private boolean hideVar = false;
    private boolean hideGlblVar = false;
    private boolean hideDs = false;
    private boolean hidePrgm = false;
    private boolean hideSuper = false;
    private boolean hideMacro = false;
    private boolean hideDb = false;
    private boolean hideKeyword = false;
    private boolean hideAbstract = false;
    /**
     * Positions of the proposal categories, from variables at 0 up to data words at 7. The getters
     * return them unchanged, and no setter exists for them.
     */
    private int var = 0;
    private int glblVar = 1;
    private int ds = 2;
    private int prgm = 3;
    private int superproc = 4;
    private int macro = 5;
    private int kw = 6;
    private int dw = 7;

    public AssistancePreferences() {
        // getSortingOrder returns this same array, so its entries stay null unless a caller writes
        // into it.
        sortOrder = new String[7];
    }

    public boolean isHideDataAware() {
        return hideDataAware;
    }

    public boolean isHideVar() {
        return hideVar;
    }

    public boolean isHideGlblVar() {
        return hideGlblVar;
    }

    public boolean isHideDataStructures() {
        return hideDs;
    }

    public boolean isHideMacro() {
        return hideMacro;
    }

    public boolean isHideDb() {
        return hideDb;
    }

    public boolean isHidePrgm() {
        return hidePrgm;
    }

    public boolean isHideKeyword() {
        return hideKeyword;
    }

    public boolean isHideSuper() {
        return hideSuper;
    }

    public boolean isHideAbstract() {
        return hideAbstract;
    }

    public String[] getSortingOrder() {
        return sortOrder;
    }

    public int getGlobalVarPosition() {
        return glblVar;
    }

    public int getPrgmPosition() {
        return prgm;
    }

    public int getSuperPosition() {
        return superproc;
    }

    public int getVarPosition() {
        return var;
    }

    public int getDSPosition() {
        return ds;
    }

    public int getMacroPosition() {
        return macro;
    }

    public int getKeywordPosition() {
        return kw;
    }

    public int getDatawordPosition() {
        return dw;
    }

    /**
     * The only mutator; isHideSuper reflects the last value passed here.
     */
    public void setHideSuper(boolean hideSuper) {
        this.hideSuper = hideSuper;
    }
}
