/*
 * Builds a new-project wizard page and keeps the facet preset of the shared
 * IFacetedProjectWorkingCopy matched to what the user picks. The user picks a project kind by
 * clicking one of three category tiles; each tile raises its own panel of radio buttons, combos
 * and a description box in a stack. All events go through handleEvent: Selection events go to
 * updateBackendSel, updateFrontEndSel or updateGenrlSel, and a MouseDown on a tile highlights it,
 * raises its panel and runs that panel's update. Each update picks a preset id through
 * selectPreset, which also notifies OENewProjectFacetBasedWizard, and copies the shared msg field
 * into the panel's description box. The server panel also writes a service type into the facet
 * data models and may show a panel contributed through an extension point. createNewProjTypesComp
 * must build the controls, and iFacetedProjectWorkingCopy must be non-null, before any selection
 * is handled.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.wizards.IAdditionalInfo;
import com.daltelin.pdt.project.wizards.Messages;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;

/**
 * 
 * Class for having different facets for the New OpenEdge Project Wizard.
 *
 */
public class OEProjectWizardUIPage extends WizardNewProjectCreationPage implements Listener {
    /**
     * Each category tile is a bordered composite holding an image label and a bold text label;
     * handleEvent treats a MouseDown on any of the three parts of a tile the same way.
     */
    private Label backendCatgryLbl;
    private Label frontendCatgryLbl;
    private Label generalCatgryLbl;
    /**
     * Panels stacked in dynComp under projStackLayout; only the topControl is visible, and
     * setTopComp switches it.
     */
    private Composite backendComp;
    private Composite frontendComp;
    private Composite generalComp;
    /**
     * Holds APSV, REST and WEB at indices 0, 1 and 2 while pasoeBtn is chosen;
     * updateTransportCombo drops WEB for classicBtn, leaving two items.
     */
    private Combo transportCombo;
    private Button pasoeBtn;
    private Composite dynComp;
    private StackLayout projStackLayout;
    private Button dynamicsBtn;
    private Button ablUnitBtn;
    private Button openedgeBtn;
    private Button customBtn;
    private Button chUI;
    private Button guiNet;
    private Button appBuilder;
    private Button webUI;
    private Button webSpeed;
    /**
     * Checkbox that turns the REST and WEB choices into their data-object presets or service
     * types; updateBackendSel clears and disables it for APSV.
     */
    private Button generateCatalog;
    /**
     * Index 0 is always the placeholder entry, which means no custom preset; later entries are
     * keys of customPresets added by refreshCustomProjects.
     */
    private Combo customCombo;
    private Button nativeApplnBtn;
    private Button webApplnBtn;
    /**
     * Child composites that give the desktop and web sub-options their own radio groups, since SWT
     * groups radio buttons by parent; enableControls turns each one's children on or off as its
     * parent option is chosen.
     */
    private Composite nativeApplnComp;
    private Composite webApplnComp;
    private Composite backendCatgryComp;
    private Composite frontendCatgryComp;
    private Composite generalCatgryComp;
    private Button classicBtn;
    private Text desc;
    private Text frontEndDesc;

    /**
     * Working copy whose selected preset every update method changes; it must be non-null before
     * any selection is handled or refreshCustomProjects runs.
     */
    protected IFacetedProjectWorkingCopy iFacetedProjectWorkingCopy;
    /**
     * Stack inside additionalComposite on the server panel, separate from projStackLayout; it
     * shows either emptyComposite with backEndDesc or a panel built from a contributed
     * IAdditionalInfo.
     */
    protected StackLayout stackLayout;
    protected Composite emptyComposite;
    protected Composite additionalComposite;
    /**
     * Contributed info objects keyed by the id of the preset they were shown for; updateExpressUI
     * adds an entry each time one is shown.
     */
    protected final Map<String,IAdditionalInfo> additionalInfoMap = new HashMap<String,IAdditionalInfo>();
    /**
     * Info object for the contributed panel now on top, or null when emptyComposite is on top.
     */
    protected IAdditionalInfo selectedAccitionalInfo=null;
    /**
     * Custom presets keyed by the text shown in customCombo, so updateGenrlSel can map a combo
     * item back to its preset.
     */
    private Map<String, IPreset> customPresets;
    private Label backendImageLabel;
    private Label frontendImageLabel;
    private Label generalImageLabel;
    private Text backEndDesc;
    /**
     * Description text shared by all three panels; each update method sets it for the chosen
     * option and then copies it into its own description box, so a branch that sets nothing leaves
     * the earlier text in place.
     */
    private String msg;

    /**
     * Transport names used both as combo items and as switch labels in updateBackendSel, so the
     * two must match exactly.
     */
    private static final String WEB = "WEB";
    private static final String REST = "REST";
    private static final String APSV = "APSV";

    public OEProjectWizardUIPage(String pageName) {
        super(pageName);
    }

    /**
     * Builds a two-column area with the category tiles on the left and the dynComp stack on the
     * right. The parent's GridLayout margins and spacing are set to zero so the bordered area
     * reaches the page edges. The panels are created before addListeners and setInitDefaultSels
     * because both use their buttons. createDefaultComp runs after projStackLayout and dynComp are
     * assigned, because it makes itself the visible panel.
     */
    protected void createNewProjTypesComp(Composite parent) {
        Composite projComp = createProjComp(parent);

        GridLayout layout = new GridLayout();
        GridData layoutData = new GridData(GridData.FILL_VERTICAL);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        Layout parentLayout = parent.getLayout();
        if (parentLayout instanceof GridLayout) {
            ((GridLayout) parentLayout).verticalSpacing = 0;
            ((GridLayout) parentLayout).marginHeight = 0;
            ((GridLayout) parentLayout).marginWidth = 0;
        }

        //create composite to contain the category of project
        final Composite catgryComp = new Composite(projComp, SWT.NONE);
        catgryComp.setLayout(layout);
        catgryComp.setLayoutData(layoutData);
        createCategories(catgryComp);

        projStackLayout  = new StackLayout();
        dynComp = new Composite(projComp, SWT.NONE);
        dynComp.setLayout(projStackLayout);
        dynComp.setLayoutData(new GridData(GridData.FILL_BOTH));

        createBackendComp(dynComp);
        createFrontendComp(dynComp);
        createGeneralComp(dynComp);
        createDefaultComp(dynComp);
        addListeners();
        // In SWT, setSelection sends no Selection event, so these defaults choose no preset; the
        // first preset is chosen when a tile is clicked.
        setInitDefaultSels();
    }


    /**
     * Rebuilds customCombo from the working copy's available presets and keeps the chosen entry.
     * The current label is read before removeAll because clearing the items also clears the
     * selection. Keys follow the placeholder, so the key at loop position count lands at combo
     * index count. For example, with keys A and B (in keySet order) and B current, the combo
     * becomes placeholder, A, B and index 2 is selected. If no key matches, index 0 is chosen, so
     * the combo is never left without a selection.
     */
    protected void refreshCustomProjects() {
        customPresets = OEFacetUtil.getCustomPresets(iFacetedProjectWorkingCopy.getAvailablePresets());
        Set<String> keySet = customPresets.keySet();
        String currentSelection = getCurrentSelection();
        customCombo.removeAll();
        customCombo.add(Messages.customText);
        int count=1;
        for (String preset : keySet) {
            customCombo.add(preset);
            if(preset.equals(currentSelection))
                customCombo.select(count);
            count++;
        }
        if(customCombo.getSelectionIndex()==-1){
            customCombo.select(0);
        }
    }

    /**
     * Returns the label of the working copy's selected preset. Only when there is no working copy
     * or no selected preset does it fall back to the combo's current item text, which relies on
     * the combo always having a selection.
     */
    private String getCurrentSelection() {
        IFacetedProjectWorkingCopy wrkCpy = iFacetedProjectWorkingCopy;
        if(wrkCpy!=null){
            IPreset selectedPreset = wrkCpy.getSelectedPreset();
            if(selectedPreset!=null)
                return selectedPreset.getLabel();
        }
        return customCombo.getItem(customCombo.getSelectionIndex());
    }


    /**
     * Builds the three tiles from top to bottom in catgryComp; the icon paths are bundle entries
     * loaded by getImage.
     */
    private void createCategories(Composite catgryComp) {
        backendCatgryComp = createCatgryComp(catgryComp);
        backendImageLabel = createCatgryImageComp(backendCatgryComp,"icons/server.png");
        backendCatgryLbl = createCatgryLbl(backendCatgryComp, Messages.Server);

        frontendCatgryComp = createCatgryComp(catgryComp);
        frontendImageLabel = createCatgryImageComp(frontendCatgryComp,"icons/client.png");
        frontendCatgryLbl = createCatgryLbl(frontendCatgryComp,Messages.Client);

        generalCatgryComp = createCatgryComp(catgryComp);
        generalImageLabel = createCatgryImageComp(generalCatgryComp,"icons/general.png");
        generalCatgryLbl = createCatgryLbl(generalCatgryComp, Messages.General);
    }

    /**
     * Puts the image label in a FillLayout composite anchored at the bottom centre of the tile, so
     * the icon sits above the text label. The label gets the unselected background and a MouseDown
     * listener, so clicking the icon also selects the tile.
     */
    private Label createCatgryImageComp(Composite catgryComp, String imgStr) {
        Composite imgComp = new Composite(catgryComp, SWT.NONE);
        GridData layoutData = new GridData(SWT.CENTER, SWT.BOTTOM, true, true);
        imgComp.setLayoutData(layoutData);

        FillLayout fillLayout = new FillLayout();
        imgComp.setLayout(fillLayout);

        
        final Label categoryLabel = new Label(imgComp, SWT.NONE);
        categoryLabel.setImage(getImage(imgStr));
        categoryLabel.setBackground(getUnSelectedColor());
        categoryLabel.addListener(SWT.MouseDown, this);
        return categoryLabel;
    }

    /**
     * Panel shown in dynComp before any tile is clicked: an info icon beside a prompt to pick a
     * category. setTopComp makes it visible at once.
     */
    private void createDefaultComp(Composite dynComp) {
        GridLayout gridLayout = new GridLayout(2, false);
        GridData layoutData = new GridData(SWT.LEFT, GridData.CENTER, true, true);
        Composite defaultComp = new Composite(dynComp, SWT.NONE);

        defaultComp.setLayout(gridLayout);
        Label infoImage = new Label(defaultComp, SWT.NONE);
        infoImage.setImage(getImage("icons/info.png"));
        infoImage.setLayoutData(new GridData(SWT.RIGHT, GridData.CENTER, true, true));
        Label defaultopenedge = createLbl(defaultComp,Messages.SelectCategory);
        defaultopenedge.setLayoutData(layoutData);

        setTopComp(defaultComp);
    }

    /**
     * Two-column grid: column one takes the tile column and column two the stacked panels.
     */
    private Composite createProjComp(Composite parent) {
        GridLayout layout = new GridLayout(2, false);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

        Composite projComp = new Composite(parent, SWT.BORDER | SWT.SHADOW_OUT | SWT.SHADOW_IN | SWT.BOLD);

        projComp.setLayout(layout);
        projComp.setLayoutData(layoutData);

        return projComp;
    }

    /**
     * All four kind radio buttons have generalComp as parent, so they form one group and only one
     * of them can be selected. Each button spans both columns except the custom button, which
     * shares a row with customCombo.
     */
    private void createGeneralComp(Composite dynComp) {
        GridLayout dataModelLayout = new GridLayout(2,false);
        GridData dataModelLayoutData = new GridData(SWT.BEGINNING, GridData.CENTER, true, false, 2, 1);

        generalComp = new Composite(dynComp, SWT.NONE);
        generalComp.setLayout(dataModelLayout);
        
        Label generalCatgryDesc = createLbl(generalComp, Messages.OpenEdgeDev);
        generalCatgryDesc.setLayoutData(dataModelLayoutData);
        // The GridData is held by reference, so setting heightHint after setLayoutData still
        // applies on the next layout.
        dataModelLayoutData.heightHint=40;
        
        // Each control needs its own GridData, since SWT layout data must not be shared between
        // controls.
        dataModelLayoutData = new GridData(SWT.BEGINNING, GridData.CENTER, true, false, 2, 1);
        openedgeBtn = createBtn(generalComp, Messages.OpenEdgeBasic, SWT.RADIO);
        openedgeBtn.setLayoutData(dataModelLayoutData);

        dataModelLayoutData = new GridData(SWT.BEGINNING, GridData.CENTER, true, false, 2, 1);
        dynamicsBtn = createBtn(generalComp, Messages.Dynamics, SWT.RADIO);
        dynamicsBtn.setLayoutData(dataModelLayoutData);

        dataModelLayoutData = new GridData(SWT.BEGINNING, GridData.CENTER, true, false, 2, 1);
        ablUnitBtn = createBtn(generalComp, Messages.ABLUnit, SWT.RADIO);
        ablUnitBtn.setLayoutData(dataModelLayoutData);
        customBtn = createBtn(generalComp, Messages.Custom, SWT.RADIO);

        dataModelLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);

        //create combo for custom projects
        customCombo = new Combo(generalComp, SWT.READ_ONLY | SWT.BORDER);
        customCombo.add(Messages.customText);
        customCombo.select(0);
        // Enabled only while the custom radio button is selected; updateGenrlSel keeps it in step.
        customCombo.setEnabled(false);
        customCombo.setLayoutData(dataModelLayoutData);

        // Empty label spanning both columns, used as a vertical spacer above the description
        // heading.
        dataModelLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        Label dummy = createLbl(generalComp, "");
        dummy.setLayoutData(dataModelLayoutData);
        
        dataModelLayoutData = new GridData();
        dataModelLayoutData.horizontalSpan=2;
        Label descLbl = createLbl(generalComp,Messages.Description);
        descLbl.setLayoutData(dataModelLayoutData);
        
        dataModelLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);

        desc = new Text(generalComp, SWT.READ_ONLY | SWT.BORDER | SWT.WRAP |SWT.MULTI);
        desc.setLayoutData(dataModelLayoutData);
    }

    /**
     * The desktop and web radio buttons are siblings in frontendComp and form one group, while
     * each has its own sub-option group in a child composite, so a sub-option choice survives
     * switching between desktop and web. The web sub-options start disabled to match the desktop
     * default set in setInitDefaultSels.
     */
    private void createFrontendComp(Composite dynComp) {
        GridLayout frontEndLayout = new GridLayout();
        frontendComp = new Composite(dynComp, SWT.NONE);
        frontendComp.setLayout(frontEndLayout);

        GridData dataModelLayoutData = new GridData();
        Label fronendCatgryDesc = createLbl(frontendComp, Messages.FrontEndDev);
        fronendCatgryDesc.setLayoutData(dataModelLayoutData);
        dataModelLayoutData.heightHint=40;
        
        nativeApplnBtn = createBtn(frontendComp, Messages.DesktopApp, SWT.RADIO);

        GridLayout nativeAppLayout = new GridLayout();
        dataModelLayoutData = new GridData();
        
        nativeApplnComp = new Composite(frontendComp, SWT.NONE);
        nativeApplnComp.setLayout(nativeAppLayout);
        nativeApplnComp.setLayoutData(dataModelLayoutData);
        // horizontalIndent set after setLayoutData still applies, because the composite holds the
        // same GridData object.
        dataModelLayoutData.horizontalIndent=15;
        
        guiNet = createBtn(nativeApplnComp, Messages.GUINet, SWT.RADIO);
        

        appBuilder = createBtn(nativeApplnComp,Messages.AppBuilder, SWT.RADIO);
        

        chUI = createBtn(nativeApplnComp,Messages.ChUI, SWT.RADIO);
        

        webApplnBtn = createBtn(frontendComp,Messages.WebApplication, SWT.RADIO);

        GridLayout webAppLayout = new GridLayout();
        dataModelLayoutData = new GridData();
        dataModelLayoutData.horizontalIndent=15;
        
        webApplnComp = new Composite(frontendComp, SWT.NONE);
        webApplnComp.setLayout(webAppLayout);
        webApplnComp.setLayoutData(dataModelLayoutData);
        
        webUI = createBtn(webApplnComp,Messages.WebUI, SWT.RADIO);

        webSpeed = createBtn(webApplnComp,Messages.WebSpeed, SWT.RADIO);
        
        
        // Empty label used as a spacer before the description heading.
        createLbl(frontendComp, "");
        
        createLbl(frontendComp, Messages.Description);
        
        dataModelLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        frontEndDesc = new Text(frontendComp, SWT.READ_ONLY | SWT.BORDER | SWT.WRAP |SWT.MULTI);
        frontEndDesc.setLayoutData(dataModelLayoutData);
        
        enableControls(webApplnComp, false);
    }


    /**
     * Copies the shared msg into the given description box.
     */
    private void updateDesc(Text desc) {
        desc.setText(msg);
    }


    /**
     * Server panel: the pasoeBtn and classicBtn radio pair in its own composite, then the
     * transport combo and the catalog checkbox, and below them the additionalComposite stack that
     * holds backEndDesc.
     */
    private void createBackendComp(Composite dynComp) {
        GridLayout backendLayout = new GridLayout(2,false);
        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER,true, false,2, 1);
        layoutData.heightHint=40;

        backendComp = new Composite(dynComp, SWT.NONE);
        backendComp.setLayout(backendLayout);
        Label backendCatgryDesc = createLbl(backendComp, Messages.BackendEndDev);
        backendCatgryDesc.setLayoutData(layoutData);

        layoutData = new GridData();
        layoutData.horizontalSpan=2;

        Label selectServer = createLbl(backendComp,Messages.SelectServer);
        selectServer.setLayoutData(layoutData);

        GridLayout serverLayout = new GridLayout(2, false);
        Composite serverComp = new Composite(backendComp, SWT.NONE);
        serverComp.setLayout(serverLayout);

        layoutData = new GridData();
        
        pasoeBtn = createBtn(serverComp,Messages.PASOE, SWT.RADIO);
        pasoeBtn.setLayoutData(layoutData);
        
        layoutData = new GridData();
        classicBtn = createBtn(serverComp,Messages.Classic, SWT.RADIO);
        classicBtn.setLayoutData(layoutData);
        
        
        // Adds a height hint to classicBtn's layout data, which the button still holds.
        layoutData.heightHint=20;

        layoutData = new GridData(SWT.BEGINNING, SWT.CENTER,true, false,2, 1);
        final Label selectTransport = createLbl(backendComp,Messages.SelectTransport);
        selectTransport.setLayoutData(layoutData);

        layoutData = new GridData(SWT.FILL, SWT.CENTER,true, false,2, 1);
        transportCombo = new Combo(backendComp, SWT.READ_ONLY | SWT.DROP_DOWN);
        transportCombo.setLayoutData(layoutData);
        transportCombo.add(APSV);
        transportCombo.add(REST);
        transportCombo.add(WEB);
        // Index 0, APSV, is the starting transport.
        transportCombo.select(0);
        
        // Spans two rows and is indented under the transport combo; it stays disabled until
        // updateBackendSel first runs.
        layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 2);
        layoutData.horizontalIndent=10;
        generateCatalog=createBtn(backendComp, Messages.GenerateCatalog, SWT.CHECK);
        generateCatalog.setEnabled(false);
        generateCatalog.setLayoutData(layoutData);
        
        
        // Built last so the stack fills the space left below the transport controls.
        createAdditionalComposite(backendComp);
    }

    private void setInitDefaultSels() {
        pasoeBtn.setSelection(true);
        nativeApplnBtn.setSelection(true);
        guiNet.setSelection(true);
        webUI.setSelection(true);
        openedgeBtn.setSelection(true);
    }

    /**
     * transportCombo and customCombo get their Selection listener only here; the buttons made by
     * createBtn were already registered there.
     */
    private void addListeners() {
        pasoeBtn.addListener(SWT.Selection, this);
        classicBtn.addListener(SWT.Selection, this);
        transportCombo.addListener(SWT.Selection, this);
        generateCatalog.addListener(SWT.Selection, this);
        nativeApplnBtn.addListener(SWT.Selection, this);
        chUI.addListener(SWT.Selection, this);
        guiNet.addListener(SWT.Selection, this);
        webApplnBtn.addListener(SWT.Selection, this);
        webUI.addListener(SWT.Selection, this);
        webSpeed.addListener(SWT.Selection, this);
        openedgeBtn.addListener(SWT.Selection, this);
        dynamicsBtn.addListener(SWT.Selection, this);
        ablUnitBtn.addListener(SWT.Selection, this);
        customBtn.addListener(SWT.Selection, this);
        customCombo.addListener(SWT.Selection, this);
    }

    

    private Label createLbl(Composite comp, String label) {
        Label lbl = new Label(comp, SWT.NONE);
        lbl.setText(label);
        return lbl;
    }

    /**
     * Each button built here sends its Selection events to handleEvent.
     */
    private Button createBtn(Composite serverComp, String label, int type) {
        Button button = new Button(serverComp, type);
        button.setText(label);
        button.addListener(SWT.Selection, this);
        return button;
    }


    /**
     * Tile with a 130 by 130 pixel size hint and zero margins so its labels fill it; the tile
     * itself listens for MouseDown, so a click on its background also selects it.
     */
    private Composite createCatgryComp(Composite catgry) {
        GridLayout layout = new GridLayout();
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutData.heightHint=130;
        layoutData.widthHint=130;

        layout.marginHeight=0;
        layout.marginWidth=0;            
        final Composite catgryComp = new Composite(catgry, SWT.BORDER | 0x800000);
        catgryComp.setLayout(layout);
        catgryComp.setLayoutData(layoutData);
        
        catgryComp.addListener(SWT.MouseDown, this);
        catgryComp.setBackground(getUnSelectedColor());

        return catgryComp;
    }

    

    /**
     * Text label centred at the top of its cell, below the icon, with a bold font derived from the
     * label's default font.
     */
    public Label createCatgryLbl(Composite catgryComp, String categoryLbl) {
        GridData layoutData = new GridData(SWT.CENTER, SWT.TOP, true, true);
        
        Label catgryLbl = new Label(catgryComp, SWT.NONE);
        catgryLbl.setText(categoryLbl);
        catgryLbl.setLayoutData(layoutData);
        
        catgryLbl.addListener(SWT.MouseDown, this);
        catgryLbl.setBackground(getUnSelectedColor());
        makeTextBold(catgryLbl);
        return catgryLbl;
    }
    

    /**
     * Background for the highlighted tile; setSelectedColor applies it to all three parts of the
     * tile.
     */
    private Color getSelectedColor() {
        return new Color(Display.getDefault(), 196, 201, 204);
    }

    /**
     * Background for tiles that are not highlighted, also used when the tiles are first built.
     */
    private Color getUnSelectedColor() {
        return new Color(Display.getDefault(), 226, 226, 226);
    }

    /**
     * Loads an image from this plugin's bundle by entry path and creates a new Image on each call.
     */
    private Image getImage(String name) {
        URL url = OEProjectPlugin.getDefault().getBundle().getEntry(name);
        ImageDescriptor descr = ImageDescriptor.createFromURL(url);
        
        return descr.createImage();
    }

    /**
     * Derives a bold variant of the label's current font and creates a new Font on the label's
     * display.
     */
    private void makeTextBold(Label button) {
        FontDescriptor boldDescriptor = FontDescriptor.createFrom(button.getFont()).setStyle(SWT.BOLD);
        Font boldFont = boldDescriptor.createFont(button.getDisplay());
        button.setFont(boldFont);
    }

    /**
     * Maps the selected general radio button to a preset and a description. The buttons are tested
     * in order, and since they form one radio group at most one matches. For the custom button,
     * combo index 0 passes null to selectPreset. Any other index looks up the item text in
     * customPresets, which refreshCustomProjects filled when it added that item, and uses that
     * preset's description and id.
     */
    private void updateGenrlSel() {
        if (openedgeBtn.getSelection()) {
            msg=Messages.OpenEdgeDesc;
            selectPreset("openedge.project.preset");
        }
        else if (ablUnitBtn.getSelection()){
            msg=Messages.ABLUnitDesc;
            selectPreset("openedge.ablunit.preset");
        }
        else if (dynamicsBtn.getSelection()){
            msg=Messages.DynamicsDesc;
            selectPreset("openedge.dynamics.preset");
        }
        else if(customBtn.getSelection()){
            int selectionIndex = customCombo.getSelectionIndex();
            if(selectionIndex==0){
                msg=Messages.CustomDesc;
                selectPreset(null);
            }else{
                 String custProj = customCombo.getItem(selectionIndex);
                 IPreset iPreset = customPresets.get(custProj);
                 msg = iPreset.getDescription();
                selectPreset(customPresets.get(custProj).getId());
            }
        }

       // Runs after every branch, so the combo can be used only while the custom option is chosen.
       customCombo.setEnabled(customBtn.getSelection());
       updateDesc(desc);
    }


    /**
     * Returns false only when the client panel is enabled and on top, the web UI option is both
     * selected and enabled, and the war file under the directory from
     * CorePdtUtil.getDefaultProgressDLC does not exist; every other case returns true. For
     * example, with the general panel on top it returns true without checking the file. webUI is
     * disabled whenever the desktop option is chosen, because updateFrontEndSel disables the
     * children of the web sub-composite.
     */
    public boolean isWebUiWarPresent(){
        if(frontendComp!=null && frontendComp.isEnabled()){
            if(projStackLayout.topControl==frontendComp)
                if(webUI.getSelection() && webUI.isEnabled()){
                    return new File(CorePdtUtil.getDefaultProgressDLC()+"\\servers\\pasoe\\extras\\webui.war").exists();
                }
        }
        return true;
    }

    
    /**
     * Enables the sub-option group under the chosen parent option, disables the other group, and
     * picks the preset of the selected sub-option. The app builder option uses the same preset as
     * the basic project on the general panel. If no sub-option is selected, no preset changes and
     * msg keeps its earlier value.
     */
    private void updateFrontEndSel() {
        if(nativeApplnBtn.getSelection()){
            enableControls(nativeApplnComp,true);
            enableControls(webApplnComp, false);
            if(chUI.getSelection()){
                msg = Messages.ChUIDesc;
                selectPreset("openedge.chui.preset");
            }else if(guiNet.getSelection()){
                msg = Messages.GUIDesc;
                selectPreset("openedge.gui.net.preset");
            }else if(appBuilder.getSelection()){
                msg = Messages.AppBuilderDesc;
                selectPreset("openedge.project.preset");
            }
        }else if(webApplnBtn.getSelection()){
            enableControls(webApplnComp,true);
            enableControls(nativeApplnComp, false);
            if(webUI.getSelection()){
                msg = Messages.WebUIDesc;
                selectPreset("openedge.webui.preset");
            }else if(webSpeed.getSelection()){
                msg = Messages.WebSpeedDesc;
                selectPreset("openedge.webspeed.preset");
            }
        }
        updateDesc(frontEndDesc);
    }

    /**
     * The transport is read before updateTransportCombo can change the items, so the switch sees
     * the text selected when the event arrived. The catalog checkbox is enabled first, and only
     * the APSV branches clear and disable it. With pasoeBtn, REST and WEB go through
     * setABLWebAppPreset and APSV goes to the app server preset; with classicBtn, REST goes to
     * setRestDOPreset and APSV to the app server preset. updateExpressUI then refreshes the
     * contributed panel for the resulting preset.
     */
    private void updateBackendSel() {
        String transport = transportCombo.getItem(transportCombo.getSelectionIndex());
        generateCatalog.setEnabled(true);
        if (pasoeBtn.getSelection()){
            updateTransportCombo(true);
            switch (transport) {
                case REST:
                    setABLWebAppPreset(transport);
                    break;
                case WEB:
                    setABLWebAppPreset(transport);
                    break;
                case APSV:
                    msg = Messages.PAS_APSVDesc;
                    generateCatalog.setSelection(false);
                    generateCatalog.setEnabled(false);
                    setAppServerPreset();
                    break;
            }
        }else if(classicBtn.getSelection()){
            updateTransportCombo(false);
            switch (transport) {
                case REST:
                    setRestDOPreset();
                    break;
                case APSV:
                    msg = Messages.Classic_APSVDesc;
                    generateCatalog.setSelection(false);
                    generateCatalog.setEnabled(false);
                    setAppServerPreset();
                    break;
            }            
        }

        updateExpressUI();
    }

    /**
     * Classic REST choice: a checked catalog box selects the mobile preset, otherwise the plain
     * REST preset is selected.
     */
    private void setRestDOPreset() {
        if(generateCatalog.getSelection()){
            msg= Messages.Classic_DODesc;
            selectPreset("openedge.mobile.preset");
        }else{
            msg = Messages.Classic_RestDesc;
            selectPreset("openedge.rest.preset");
        }
    }

    /**
     * The basic project preset is selected and then the service preset. updateModel must come
     * after them, because it edits the facet actions of whatever preset the working copy now
     * holds.
     */
    private void setABLWebAppPreset(String transport) {
        selectPreset("openedge.project.preset");
        selectPreset("openedge.ablservice.preset");
        updateModel(transport);
    }

    /**
     * Used for APSV on either server; the callers set msg themselves.
     */
    private void setAppServerPreset() {
        selectPreset("openedge.appserver.preset");
    }

    /**
     * Shows the panel contributed for the current preset, if there is one. A new composite is
     * built under additionalComposite and handed to the contribution through init and
     * createAdditionalData, and a description box is added below it. The contribution is then kept
     * as selectedAccitionalInfo and stored in additionalInfoMap under the preset id. Without a
     * contribution, emptyComposite goes back on top. The layout call is needed for the StackLayout
     * change to show, and backEndDesc, which lives in emptyComposite, receives msg in both cases.
     */
    private void updateExpressUI() {
        // selectedPreset may be null, for example after a custom choice selected null.
        // In that case no extension is looked up.
        IPreset selectedPreset = iFacetedProjectWorkingCopy.getSelectedPreset();
        IAdditionalInfo additionalInfo = selectedPreset == null ? null : getAdditionalData(selectedPreset);
        if(additionalInfo!=null){
            Composite composite = new Composite(additionalComposite,SWT.NONE);
            composite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,2,1));
            GridLayout layout = new GridLayout();
            composite.setLayout(layout);

            additionalInfo.init(this);
            additionalInfo.createAdditionalData(composite);
            
            createLbl(composite,Messages.Description);
            GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
            Text txt = new Text(composite, SWT.WRAP|SWT.BORDER|SWT.MULTI|SWT.READ_ONLY|SWT.H_SCROLL|SWT.V_SCROLL);
            // Overwrites msg, so backEndDesc also receives this text when a contribution is shown.
            msg= Messages.Classic_DODesc;
            txt.setLayoutData(layoutData);
            txt.setText(msg);
            
            selectedAccitionalInfo = additionalInfo;
            additionalInfoMap.put(selectedPreset.getId(), additionalInfo);
            stackLayout.topControl = composite;
        }else{
            stackLayout.topControl = emptyComposite;
            selectedAccitionalInfo = null;
        }
        additionalComposite.layout();
        
        updateDesc(backEndDesc);
    }


    /**
     * Chooses a service type from the transport and the catalog checkbox, then writes it into each
     * facet action config that is an IDataModel and lists that property. REST gives the default
     * rest type, or the dataobject type when the box is checked; WEB gives the webspeed type, or
     * dataobject.web when the box is checked. For example, WEB with the box checked stores the
     * dataobject.web type and sets msg to PAS_DoWebDesc. Any other transport keeps the rest type
     * and leaves msg unchanged, and configs without the property are skipped.
     */
    private void updateModel(String transport) {
        Set<IFacetedProject.Action> projectFacetActions = iFacetedProjectWorkingCopy.getProjectFacetActions();
        String serviceType = "openedge.ablservice.rest";
        if(REST.equals(transport)){
            msg=Messages.PAS_RestDesc;
            if(generateCatalog.getSelection()){
                msg=Messages.PAS_DoDesc;
                serviceType = "openedge.ablservice.dataobject";
            }
        }else if (WEB.equals(transport)) {
            msg=Messages.PAS_WebSpeedDesc;
            serviceType = "openedge.ablservice.webspeed";
            if(generateCatalog.getSelection()){
                msg=Messages.PAS_DoWebDesc;
                serviceType = "openedge.ablservice.dataobject.web";
            }
        }

        for (IFacetedProject.Action action : projectFacetActions) {
            Object config = action.getConfig();
            if(config instanceof IDataModel){
                if(((IDataModel) config).getAllProperties().contains("IOECommonDataModelProperties.ABLSERVICETYPE")){
                    ((IDataModel) config).setProperty("IOECommonDataModelProperties.ABLSERVICETYPE", serviceType);
                }
            }
        }
    }

    /**
     * Offers WEB only while pasoeBtn is selected; the choice is read from the radio buttons. With
     * pasoeBtn and two items, WEB is appended at index 2 and the earlier index is selected again.
     * With classicBtn and three items, WEB is removed, and a selection on WEB (index 2) falls back
     * to REST (index 1); for example, switching to classic while WEB is chosen leaves REST
     * selected. The item-count checks stop WEB from being added or removed twice.
     */
    private void updateTransportCombo(boolean isPas) {
        int selIndex = transportCombo.getSelectionIndex();
        if(pasoeBtn.getSelection() && transportCombo.getItemCount()==2){
            transportCombo.add(WEB);
            transportCombo.select(selIndex);
        }else if(classicBtn.getSelection() && transportCombo.getItemCount()==3){
            transportCombo.remove(WEB);
            if(selIndex==2)
                transportCombo.select(1);
            else
                transportCombo.select(selIndex);
        }
    }

    /**
     * The layout call is needed for StackLayout to show the new topControl.
     */
    private void setTopComp(Composite comp) {
        projStackLayout.topControl  = comp;
        dynComp.layout();
    }
    
    /**
     * Receives null for the custom placeholder; each change is followed by the wizard's static
     * projectChanged call.
     */
    private void selectPreset(String preset) {
        iFacetedProjectWorkingCopy.setSelectedPreset(preset);
        OENewProjectFacetBasedWizard.projectChanged();
    }

    /**
     * Recurses through composites and sets the enabled state only on leaf controls, so the
     * composites themselves keep their own state; for that reason isWebUiWarPresent checks webUI
     * directly rather than its parent.
     */
    private void enableControls(Control control, boolean enable) {
        if(control instanceof Composite){
            Control[] children = ((Composite) control).getChildren();
            for (Control cntrl : children) {
                enableControls(cntrl, enable);
            }
        }
        else
            control.setEnabled(enable);
    }


    /**
     * Stack whose first top control is emptyComposite, holding a spacer, a description heading and
     * backEndDesc, which is the server panel's description box while no contribution is shown.
     */
    protected void createAdditionalComposite(Composite parent) {
        additionalComposite = new Composite(parent,SWT.NONE);
        additionalComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        stackLayout = new StackLayout();
        additionalComposite.setLayout(stackLayout);

        emptyComposite = new Composite(additionalComposite,SWT.NONE);
        GridLayout layout = new GridLayout();
        emptyComposite.setLayout(layout);
        
        createLbl(emptyComposite,"");
        
        createLbl(emptyComposite,Messages.Description);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

        backEndDesc = new Text(emptyComposite, SWT.READ_ONLY| SWT.BORDER | SWT.WRAP |SWT.MULTI);
        backEndDesc.setLayoutData(layoutData);

        stackLayout.topControl = emptyComposite;
        additionalComposite.layout();

    }

    /**
     * Scans the configuration elements of the extension point and returns the first one whose
     * preset attribute equals the preset id, ignoring case; returns null when none matches or
     * there are none. The class attribute is instantiated before the preset attribute is compared,
     * so every element up to the match is instantiated. A CoreException from instantiation is
     * logged and the scan goes on with the next element.
     */
    protected IAdditionalInfo getAdditionalData(IPreset selectedPreset) {
        IExtensionPoint iExtensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.daltelin.pdt.project.OEProjectAdditionalInfo");
        IConfigurationElement[] iContributionElements = iExtensionPoint.getConfigurationElements();
        if(iContributionElements != null && iContributionElements.length > 0){
            for(IConfigurationElement ext : iContributionElements){
                if(ext != null){
                    try{
                        IAdditionalInfo additionalInfo = (IAdditionalInfo)ext.createExecutableExtension("class");                        
                        String value = ext.getAttribute("preset");
                        if(value!=null && value.equalsIgnoreCase(selectedPreset.getId())){
                            return additionalInfo;
                        }
                    }catch(CoreException e){
                        OECommonServicesPlugin.log(e, "com.daltelin.pdt.project","Unable to the class from the extenstion : "+ e,
                                20040 );
                    }
                }
            }
        }
        return null;
    }

    /**
     * Selection events are sent by widget to the update method of the panel that owns the widget;
     * the three widget sets do not overlap, so one update runs per event. A MouseDown on any part
     * of a tile highlights that tile, resets the other two, raises its panel and runs its update,
     * so the working copy's preset matches the visible panel. The three MouseDown checks are
     * separate ifs, but the widgets are all distinct, so at most one block runs.
     */
    @Override
    public void handleEvent(Event event) {
        if(event.type == SWT.Selection){
            if(event.widget == pasoeBtn || event.widget == classicBtn
                    || event.widget == generateCatalog || event.widget == transportCombo){
                updateBackendSel();
            }

            if(event.widget == nativeApplnBtn || event.widget == webApplnBtn || event.widget == chUI|| 
                    event.widget == guiNet|| event.widget == appBuilder|| event.widget == webUI|| event.widget == webSpeed)
                updateFrontEndSel();

            if(event.widget == ablUnitBtn || event.widget ==  openedgeBtn|| event.widget == dynamicsBtn
                    || event.widget == customBtn|| event.widget == customCombo)
                updateGenrlSel();
        }
        else if (event.type == SWT.MouseDown) {
            if(event.widget == backendCatgryLbl || event.widget == backendCatgryComp || event.widget == backendImageLabel){
                setSelectedColor(backendCatgryLbl, backendCatgryComp, backendImageLabel);
                setUnSelectedColor(generalCatgryLbl, generalCatgryComp,generalImageLabel);
                setUnSelectedColor(frontendCatgryLbl, frontendCatgryComp,frontendImageLabel);
                setTopComp(backendComp);
                updateBackendSel();
            }if(event.widget == frontendCatgryLbl || event.widget == frontendCatgryComp || event.widget == frontendImageLabel){
                setSelectedColor(frontendCatgryLbl, frontendCatgryComp,frontendImageLabel);
                setUnSelectedColor(generalCatgryLbl, generalCatgryComp,generalImageLabel);
                setUnSelectedColor(backendCatgryLbl, backendCatgryComp,backendImageLabel);
                setTopComp(frontendComp);
                updateFrontEndSel();
            }if(event.widget == generalCatgryLbl || event.widget == generalCatgryComp || event.widget == generalImageLabel){
                setSelectedColor(generalCatgryLbl, generalCatgryComp,generalImageLabel);
                setUnSelectedColor(frontendCatgryLbl, frontendCatgryComp,frontendImageLabel);
                setUnSelectedColor(backendCatgryLbl, backendCatgryComp,backendImageLabel);
                setTopComp(generalComp);
                updateGenrlSel();
            }
        }
    }


    /**
     * Applies one new unselected Color to all three parts of a tile.
     */
    private void setUnSelectedColor(Label label, Composite comp,Label secComp) {
        Color color = getUnSelectedColor();
        label.setBackground(color);
        comp.setBackground(color);
        secComp.setBackground(color);
    }

    /**
     * Applies one new selected Color to all three parts of a tile.
     */
    private void setSelectedColor(Label label, Composite comp, Label secComp) {
        Color color = getSelectedColor();
        label.setBackground(color);
        comp.setBackground(color);
        secComp.setBackground(color);
    }
}
