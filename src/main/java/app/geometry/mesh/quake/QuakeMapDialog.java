/*
 * Shows a modal AWT dialog that edits a MeshQuakeConfig for a Quake or Quake2 map. The constructor
 * creates the config for the given mode, builds panels whose controls are seeded from it, then
 * syncs which controls are enabled. Each checkbox handler writes its flag into the config at once
 * and refreshes the controls that depend on it. Text fields are copied into the config only when
 * OK or Save Config runs saveFieldsToConfig. Load Config replaces the config with one read from a
 * file and pushes it back into every control. Cancel or closing the window sets the config to
 * null, which is what getConfig then returns.
 */
package app.geometry.mesh.quake;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

import app.awt.LabeledField;
import app.awt.event.ActionCommandForwarder;
import app.awt.event.ActionCommandHandler;
import app.awt.event.ActionHandler;
import app.awt.event.ActionHandlerForwarder;
import app.awt.event.ActionPerformForwarder;
import app.awt.event.ActionPerformHandler;
import app.awt.event.ActionTriggerForwarder;
import app.awt.event.ActionTriggerHandler;
import app.awt.event.ItemChangeForwarder;
import app.awt.event.ItemChangeHandler;
import app.awt.event.ItemCheckForwarder;
import app.awt.event.ItemCheckHandler;
import app.awt.event.ItemDeselectForwarder;
import app.awt.event.ItemDeselectHandler;
import app.awt.event.ItemFocusForwarder;
import app.awt.event.ItemFocusHandler;
import app.awt.event.ItemSelectForwarder;
import app.awt.event.ItemSelectHandler;
import app.awt.event.ItemStateForwarder;
import app.awt.event.ItemStateHandler;
import app.awt.event.ItemSwitchForwarder;
import app.awt.event.ItemSwitchHandler;
import app.awt.event.ItemToggleForwarder;
import app.awt.event.ItemToggleHandler;
import app.awt.event.WindowCloseForwarder;
import app.awt.event.WindowCloseHandler;

/**
 * Each checkbox and button is wired to a different forwarder type, so which handler method runs
 * tells which control fired. None of the handlers reads its event argument.
 */
public class QuakeMapDialog extends Dialog implements
        WindowCloseHandler, ActionTriggerHandler, ActionPerformHandler, ActionHandler, ActionCommandHandler, ItemCheckHandler, ItemSelectHandler, ItemStateHandler, ItemSwitchHandler, ItemDeselectHandler,
        ItemFocusHandler, ItemChangeHandler, ItemToggleHandler
{

    /**
     * The dialog's result. Checkbox handlers update its flags immediately, and text fields reach
     * it only through saveFieldsToConfig. Load replaces it entirely, and close() sets it to null.
     */
    MeshQuakeConfig config;

    /**
     * Text and number inputs. Several are enabled or disabled by the update methods according to
     * the config flags.
     */
    LabeledField lightsDirection, lightIntensity, cdTrack,
        ceilingTexture, floorTexture, mapStartMessage, terrainTexture,
        wadsField, wallTexture, xOffset, yOffset, zOffset, zCutoff,
        ySize, zSize, xSize, wallGap, outerWallThickness, spaceInMiddle,
        waterTexture;

    /**
     * quakeCheckbox and quake2Checkbox share a CheckboxGroup, so they act as radio buttons. The
     * rest are independent flags.
     */
    Checkbox quakeCheckbox, quake2Checkbox, worldspawnCheckbox,
        playerStartCheckbox, sealSidesCheckbox, sealTopBottomCheckbox,
        integerBrushesCheckbox, addWaterCheckbox, addLightsCheckbox;

    /**
     * Column widths passed to LabeledField: 30 for texture and message text, 10 for the light
     * fields, and 5 for the size and offset grids.
     */
    final int textFieldWidth = 30, shortFieldWidth = 10,
        narrowFieldWidth = 5;

    /**
     * Shared by the load and save dialogs, so each opens in the last directory that was chosen. It
     * stays null until a file dialog returns a directory.
     */
    private String lastDirectory;

    /**
     * Used both as the "*.cfg" initial file pattern and as the suffix appended on save when the
     * typed name has no extension.
     */
    static final String CONFIG_EXTENSION = ".cfg";

    Frame owner;

    /**
     * The config must exist before the panel builders run, because every control takes its initial
     * value from it. The true argument makes the dialog modal.
     */
    public QuakeMapDialog(Frame owner, String title, int mode) {
        super(owner, title, true);
        this.owner = owner;
        addWindowListener(new WindowCloseForwarder(this));
        config = new MeshQuakeConfig(mode);
        // Set before the panels are built so the Map Start Message field starts with the owner
        // window's title.
        config.mapName = owner.getTitle();
        add(buildTopPanel(), "North");
        add(buildButtonPanel(), "South");
        pack();
        // Must run after the panels are built; it clears config.autoStart and config.autoLight
        // when config.worldSpawn is off.
        updateWorldspawnDependents();
        updatePlayerStartState();
        updateLightsState();
        updateSealState();
        wadsField.setEnabled(!config.quake2); // disabled for Quake2
        // The water texture is editable only while Add water is ticked; handleItemChange keeps
        // this in step afterwards.
        waterTexture.setEnabled(config.seaWater);
    }

    ////////////////////// Panel builders
    private Panel buildTopPanel() {
        // Checkboxes and the texture fields go above; the lights row and the size/offset grids go
        // below.
        Panel $this = new Panel(new BorderLayout());
        $this.add(buildUpperPanel(), "North");
        $this.add(buildLowerPanel(), "South");
        return $this;
    }

    private Panel buildUpperPanel() {
        Panel $this = new Panel(new BorderLayout());
        $this.add(buildMapFieldsPanel(), "East");
        $this.add(buildCheckboxPanel(), "West");
        return $this;
    }

    private Panel buildLowerPanel() {
        Panel $this = new Panel(new BorderLayout());
        $this.add(buildLightsPanel(), "North");
        $this.add(buildSizesPanel(), "South");
        return $this;
    }

    private Panel buildMapFieldsPanel() {
        mapStartMessage = new LabeledField("Map Start Message:", textFieldWidth, config.mapName);
        wadsField = new LabeledField(".WADS", textFieldWidth, config.wadName);
        terrainTexture = new LabeledField("Terrain Texture:", textFieldWidth, config.terrainTexture);
        wallTexture = new LabeledField("Wall Texture:", textFieldWidth, config.wallTexture);
        ceilingTexture = new LabeledField("Ceiling Texture:", textFieldWidth, config.ceilingTexture);
        floorTexture = new LabeledField("Floor Texture:", textFieldWidth, config.floorTexture);
        waterTexture = new LabeledField("Water Texture:", textFieldWidth, config.waterTexture);
        // Seven rows, one for each field, in the order added.
        Panel holder = new Panel(new GridLayout(7, 1));
        holder.add(mapStartMessage);
        holder.add(wadsField);
        holder.add(terrainTexture);
        holder.add(wallTexture);
        holder.add(ceilingTexture);
        holder.add(floorTexture);
        holder.add(waterTexture);
        return holder;
    }

    private Panel buildCheckboxPanel() {
        // Seven rows: the Quake/Quake2 pair shares the first row and the six flag checkboxes take
        // the rest.
        Panel $this = new Panel(new GridLayout(7, 1));
        Container holder = new Panel(new GridLayout(1, 2));
        CheckboxGroup group = new CheckboxGroup();
        quakeCheckbox = new Checkbox("Quake", group, !config.quake2);
        quake2Checkbox = new Checkbox("Quake2", group, config.quake2);
        // Both radio buttons share one forwarder. handleItemCheck reads quake2Checkbox itself, so
        // the result is the same whichever button fires.
        ItemCheckForwarder forwarder = new ItemCheckForwarder(this);
        quakeCheckbox.addItemListener(forwarder);
        quake2Checkbox.addItemListener(forwarder);
        holder.add(quakeCheckbox);
        holder.add(quake2Checkbox);
        $this.add(holder);

        worldspawnCheckbox = new Checkbox("Include worldspawn?", config.worldSpawn);
        ItemSelectForwarder worldspawnForwarder = new ItemSelectForwarder(this);
        worldspawnCheckbox.addItemListener(worldspawnForwarder);
        $this.add(worldspawnCheckbox);

        playerStartCheckbox = new Checkbox("Include info_player_start?", config.autoStart);
        ItemStateForwarder playerStartForwarder = new ItemStateForwarder(this);
        playerStartCheckbox.addItemListener(playerStartForwarder);
        $this.add(playerStartCheckbox);

        sealSidesCheckbox = new Checkbox("Seal sides?", config.sealSides);
        ItemSwitchForwarder sealSidesForwarder = new ItemSwitchForwarder(this);
        sealSidesCheckbox.addItemListener(sealSidesForwarder);
        $this.add(sealSidesCheckbox);

        sealTopBottomCheckbox = new Checkbox("Seal top/bottom?", config.sealTopBottom);
        ItemDeselectForwarder sealTopBottomForwarder = new ItemDeselectForwarder(this);
        sealTopBottomCheckbox.addItemListener(sealTopBottomForwarder);
        $this.add(sealTopBottomCheckbox);

        integerBrushesCheckbox = new Checkbox("Integer brushes?", config.noFloats);
        ItemFocusForwarder integerBrushesForwarder = new ItemFocusForwarder(this);
        integerBrushesCheckbox.addItemListener(integerBrushesForwarder);
        $this.add(integerBrushesCheckbox);

        addWaterCheckbox = new Checkbox("Add water?", config.seaWater);
        ItemChangeForwarder addWaterForwarder = new ItemChangeForwarder(this);
        addWaterCheckbox.addItemListener(addWaterForwarder);
        $this.add(addWaterCheckbox);
        return $this;
    }

    private Panel buildButtonPanel() {
        // Zero columns with one row means the grid grows one column per button, with a 5-pixel
        // horizontal gap.
        Container buttonGrid = new Panel(new GridLayout(1, /*columns*/0, /*hgap*/5, /*vgap*/0));
        Button loadButton = new Button("Load Config");
        loadButton.addActionListener(new ActionTriggerForwarder(this));
        buttonGrid.add(loadButton);
        Button saveButton = new Button("Save Config");
        saveButton.addActionListener(new ActionPerformForwarder(this));
        buttonGrid.add(saveButton);
        Button okButton = new Button("OK");
        okButton.addActionListener(new ActionHandlerForwarder(this));
        buttonGrid.add(okButton);
        Button cancelButton = new Button("Cancel");
        cancelButton.addActionListener(new ActionCommandForwarder(this));
        buttonGrid.add(cancelButton);

        // Panel's default FlowLayout keeps the button grid at its preferred size, centred, instead
        // of stretched across the South region.
        Panel buttonPanel = new Panel();
        buttonPanel.add(buttonGrid);
        return buttonPanel;
    }

    private Panel buildLightsPanel() {
        Container fieldGroup = new Panel(new GridLayout(1, 0));
        addLightsCheckbox = new Checkbox("Add Lights?", config.autoLight);
        ItemToggleForwarder addLightsForwarder = new ItemToggleForwarder(this);
        addLightsCheckbox.addItemListener(addLightsForwarder);
        lightsDirection = new LabeledField("#Lights/Direction:", shortFieldWidth, config.autoLightDivider);
        lightIntensity = new LabeledField("Light Intensity:", shortFieldWidth, config.autoLightIntensity);
        fieldGroup.add(addLightsCheckbox);
        fieldGroup.add(lightsDirection);
        fieldGroup.add(lightIntensity);

        Panel holder = new Panel(new GridLayout(1, 1));
        holder.add(fieldGroup);
        return holder;
    }

    private Panel buildSizesPanel() {
        Panel holder = new Panel(new BorderLayout());
        // Filled row by row: X Size and CD Track, then Y Size and an empty cell, then Z Size and Z
        // Cutoff.
        Container $this = new Panel(new GridLayout(3, 2));
        xSize = new LabeledField("X Size:", narrowFieldWidth, config.gridQWidth);
        $this.add(xSize);
        cdTrack = new LabeledField("CD Track:", narrowFieldWidth, config.cdTrack);
        $this.add(cdTrack);
        ySize = new LabeledField("Y Size:", narrowFieldWidth, config.gridQDepth);
        $this.add(ySize);
        // The blank panel fills the cell beside Y Size so that Z Size and Z Cutoff land together
        // in the third row.
        $this.add(new Panel());
        zSize = new LabeledField("Z Size:", narrowFieldWidth, config.gridQHeight);
        $this.add(zSize);
        zCutoff = new LabeledField("Z Cutoff(%):", narrowFieldWidth, config.zCutoff);
        $this.add(zCutoff);
        holder.add($this, "West");

        // The second grid reuses the variable. Offsets go in the left column and the wall
        // parameters in the right.
        $this = new Panel(new GridLayout(3, 2));
        xOffset = new LabeledField("X Offset:", narrowFieldWidth, config.xOffset);
        $this.add(xOffset);
        outerWallThickness = new LabeledField("Outer Wall Thickness:", narrowFieldWidth, config.outerQUnits);
        $this.add(outerWallThickness);
        yOffset = new LabeledField("Y Offset:", narrowFieldWidth, config.yOffset);
        $this.add(yOffset);
        wallGap = new LabeledField("Wall Gap:", narrowFieldWidth, config.wallGap);
        $this.add(wallGap);
        zOffset = new LabeledField("Z Offset:", narrowFieldWidth, config.zOffset);
        $this.add(zOffset);
        spaceInMiddle = new LabeledField("Space in Middle:", narrowFieldWidth, config.midQSpace);
        $this.add(spaceInMiddle);
        holder.add($this, "Center");

        return holder;
    }


    ////////////////////// End panel builders

    ////////////////////// Event demultiplexers

    public final void handleWindowClose(WindowEvent evt) {
        // Closing the window behaves exactly like Cancel.
        close();
    }

    public final void handleItemCheck(ItemEvent evt) {
        // Reads the Quake2 button's state rather than the event, because both radio buttons send
        // events here.
        config.quake2 = quake2Checkbox.getState();
        wadsField.setEnabled(!config.quake2);
    }

    public final void handleItemSelect(ItemEvent evt) {
        // Re-deriving the dependents also recomputes autoStart and autoLight from their
        // checkboxes.
        config.worldSpawn = worldspawnCheckbox.getState();
        updateWorldspawnDependents();
    }

    public final void handleItemState(ItemEvent evt) {
        // Can only change while the checkbox is enabled, which updatePlayerStartState ties to
        // worldSpawn.
        config.autoStart = playerStartCheckbox.getState();
    }

    public final void handleItemSwitch(ItemEvent evt) {
        // Both seal flags share updateSealState, because the wall gap and thickness fields depend
        // on either flag.
        config.sealSides = sealSidesCheckbox.getState();
        updateSealState();
    }

    public final void handleItemDeselect(ItemEvent evt) {
        config.sealTopBottom = sealTopBottomCheckbox.getState();
        updateSealState();
    }

    public final void handleItemFocus(ItemEvent evt) {
        config.noFloats = integerBrushesCheckbox.getState();
    }

    public final void handleItemChange(ItemEvent evt) {
        config.seaWater = addWaterCheckbox.getState();
        waterTexture.setEnabled(config.seaWater);
    }

    public final void handleItemToggle(ItemEvent evt) {
        // updateLightsState must follow the assignment, since it reads config.autoLight.
        config.autoLight = addLightsCheckbox.getState();
        updateLightsState();
    }

    public final void handleActionTrigger(ActionEvent evt) {
        loadConfigFromFile();
    }

    public final void handleActionPerform(ActionEvent evt) {
        saveConfigToFile();
    }

    public final void handleAction(ActionEvent evt) {
        // OK copies the field values into the config
        saveFieldsToConfig();
        // Unlike close(), this keeps config, so getConfig returns the edited and normalized
        // settings.
        dispose();
    }

    public final void handleActionCommand(ActionEvent evt) {
        close();
    }

    private void close() {
        // A null config tells the caller of getConfig that the dialog was cancelled, and any flags
        // the checkboxes changed are discarded with it.
        config = null;
        dispose();
    }

    ////////////////////// End event demultiplexers

    ////////////////////// Utilities
    private void updateWorldspawnDependents() {
        // The WADS field needs both worldspawn and the Quake (not Quake2) choice.
        wadsField.setEnabled(config.worldSpawn && quakeCheckbox.getState());
        cdTrack.setEnabled(config.worldSpawn);
        mapStartMessage.setEnabled(config.worldSpawn);
        addLightsCheckbox.setEnabled(config.worldSpawn);
        // Player start and lights are on only while worldspawn is on and their own checkboxes are
        // ticked; turning worldspawn off clears both flags and greys out their controls.
        config.autoStart = config.worldSpawn && playerStartCheckbox.getState();
        updatePlayerStartState();
        // The checkbox keeps its tick while worldspawn is off. For example, with Add Lights
        // ticked, turning worldspawn off gives autoLight false, and turning it back on gives
        // autoLight true again. Player start behaves the same way.
        config.autoLight = config.worldSpawn && addLightsCheckbox.getState();
        // Must run after autoLight is recomputed, because it reads that flag.
        updateLightsState();
    }

    private void updatePlayerStartState() {
        playerStartCheckbox.setEnabled(config.worldSpawn);
    }

    private void updateLightsState() {
        // Effectively requires worldSpawn as well, since autoLight is forced false without it.
        lightsDirection.setEnabled(config.autoLight);
        lightIntensity.setEnabled(config.autoLight);
    }

    private void updateSealState() {
        // Each seal flag governs its own texture fields, while the gap and thickness fields need
        // either flag. Example: sides on and top/bottom off enables Wall Texture, Wall Gap and
        // Outer Wall Thickness, and disables Floor and Ceiling Texture.
        floorTexture.setEnabled(config.sealTopBottom);
        ceilingTexture.setEnabled(config.sealTopBottom);
        wallTexture.setEnabled(config.sealSides);
        if (config.sealSides || config.sealTopBottom) {
            wallGap.setEnabled(true);
            outerWallThickness.setEnabled(true);
        } else {
            wallGap.setEnabled(false);
            outerWallThickness.setEnabled(false);
        }
    }
    ////////////////////// End utilities

    ////////////////////// Result data state management
    public MeshQuakeConfig getConfig() {
        // Null after Cancel or window close. After OK it is the config that saveFieldsToConfig
        // filled and normalized.
        return config;
    }

    /**
     * Mirrors saveFieldsToConfig and also sets every checkbox. Calling setState in code does not
     * fire item events, so the handlers never run here. That is why the update methods are called
     * explicitly at the end.
     */
    private void loadFieldsFromConfig() {
        ceilingTexture.setText(config.ceilingTexture);
        floorTexture.setText(config.floorTexture);
        mapStartMessage.setText(config.mapName);
        terrainTexture.setText(config.terrainTexture);
        wadsField.setText(config.wadName);
        wallTexture.setText(config.wallTexture);
        waterTexture.setText(config.waterTexture);
        xOffset.setInt(config.xOffset);
        yOffset.setInt(config.yOffset);
        zOffset.setInt(config.zOffset);
        ySize.setInt(config.gridQDepth);
        zSize.setInt(config.gridQHeight);
        xSize.setInt(config.gridQWidth);
        lightsDirection.setInt(config.autoLightDivider);
        lightIntensity.setInt(config.autoLightIntensity);
        cdTrack.setInt(config.cdTrack);
        wallGap.setInt(config.wallGap);
        outerWallThickness.setInt(config.outerQUnits);
        spaceInMiddle.setInt(config.midQSpace);
        // Z Cutoff is the one fractional value, so it uses setDouble rather than setInt.
        zCutoff.setDouble(config.zCutoff);
        quakeCheckbox.setState(!config.quake2);
        quake2Checkbox.setState(config.quake2);
        worldspawnCheckbox.setState(config.worldSpawn);
        playerStartCheckbox.setState(config.autoStart);
        sealSidesCheckbox.setState(config.sealSides);
        sealTopBottomCheckbox.setState(config.sealTopBottom);
        integerBrushesCheckbox.setState(config.noFloats);
        addWaterCheckbox.setState(config.seaWater);
        addLightsCheckbox.setState(config.autoLight);
        // Runs after the checkboxes were set from the loaded file, so the loaded autoStart and
        // autoLight are cleared when the loaded worldSpawn is off.
        updateWorldspawnDependents();
        updateSealState();
        repaint();
    }

    /**
     * Copies every text field, including disabled ones, so a greyed-out field's text is still
     * stored. normalize runs last so it sees the complete set of values.
     */
    private void saveFieldsToConfig() {
        config.mapName = mapStartMessage.getText();
        config.wadName = wadsField.getText();
        config.terrainTexture = terrainTexture.getText();
        config.wallTexture = wallTexture.getText();
        config.ceilingTexture = ceilingTexture.getText();
        config.floorTexture = floorTexture.getText();
        config.waterTexture = waterTexture.getText();
        config.autoLightDivider = lightsDirection.getInt();
        config.autoLightIntensity = lightIntensity.getInt();
        config.cdTrack = cdTrack.getInt();
        config.gridQWidth = xSize.getInt();
        config.gridQHeight = zSize.getInt();
        // Y Size maps to gridQDepth and Z Size to gridQHeight, matching how buildSizesPanel seeded
        // them.
        config.gridQDepth = ySize.getInt();
        config.midQSpace = spaceInMiddle.getInt();
        config.wallGap = wallGap.getInt();
        config.outerQUnits = outerWallThickness.getInt();
        config.xOffset = xOffset.getInt();
        config.yOffset = yOffset.getInt();
        config.zOffset = zOffset.getInt();
        config.zCutoff = zCutoff.getDouble();
        config.normalize();
    }

    private void loadConfigFromFile() {
        // The file dialog is owned by the same frame as this dialog and opens in load mode.
        FileDialog dlg = new FileDialog(owner, "Load Quake .MAP Configuration", FileDialog.LOAD);
        if (lastDirectory != null) {
            dlg.setDirectory(lastDirectory);
        }
        // The pattern is placed in the file-name box as the starting filter.
        dlg.setFile("*".concat(CONFIG_EXTENSION));
        // Blocks until the user picks a file or cancels.
        dlg.show();
        String dir = dlg.getDirectory();
        // A cancelled dialog returns no directory, and the current config and fields stay as they
        // are.
        if (dir == null) {
            return;
        }
        // The directory is remembered even if no file name comes back.
        lastDirectory = dir;
        String fileName = dlg.getFile();
        if (fileName == null) {
            return;
        }
        // The full path is formed by plain concatenation of the directory and the file name.
        String path = lastDirectory.concat(fileName);
        // Replaces the whole config object, so any unsaved edits in the text fields are
        // overwritten by the next call.
        config = MeshQuakeConfig.load(path);
        loadFieldsFromConfig();
    }

    private void saveConfigToFile() {
        // Copies the on-screen values first so the file matches the form. config keeps those
        // values even if the file dialog is then cancelled.
        saveFieldsToConfig();
        FileDialog dlg = new FileDialog(owner, "Save Quake .MAP Configuration", FileDialog.SAVE);
        if (lastDirectory != null) {
            dlg.setDirectory(lastDirectory);
        }
        dlg.setFile("*".concat(CONFIG_EXTENSION));
        dlg.show();
        String dir = dlg.getDirectory();
        if (dir == null) {
            return;
        }
        lastDirectory = dir;
        String fileName = dlg.getFile(); // filename without directory prefix
        if (fileName == null) {
            return;
        }
        // An index below 1 means the name has no dot (-1) or starts with one (0). For example,
        // "level" becomes "level.cfg" and ".hidden" becomes ".hidden.cfg", while "level.txt" is
        // kept as typed.
        if (fileName.indexOf('.') < 1) { // need the extension
            fileName = fileName.concat(CONFIG_EXTENSION);
        }
        String path = lastDirectory.concat(fileName);
        // Writes the config that saveFieldsToConfig has just filled and normalized.
        config.save(path);
    }
    ////////////////////// End result state management
}
