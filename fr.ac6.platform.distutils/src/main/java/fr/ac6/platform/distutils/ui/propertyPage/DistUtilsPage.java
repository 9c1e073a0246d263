/*
 * Property page for editing a package's extra distutils build and install flags. createContents
 * lays out two pairs of widgets, each an editable text field with a read-only preview beside it,
 * and every edit refreshes its preview through updatePreview. initializeContents then fills the
 * fields from the package's setting store, so it needs the widgets to exist first. performOk saves
 * the trimmed preview text, not the raw field, back into each setting and puts the setting into
 * the store's internal map; performDefaults only reloads the stored values.
 */
package fr.ac6.platform.distutils.ui.propertyPage;

import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.distutils.core.IDistUtilsSetting;
import fr.ac6.platform.ui.dialogs.packageproperty.PackagePropertyPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Property page to modify the distutil extra flags
 *
 */
public class DistUtilsPage extends PackagePropertyPage {

  public static final String PAGE_ID = "fr.ac6.platform.distutils.ui.propertyPage.DistUtilsPage";

  public static final String PAGE_TITLE = "DistUtils Settings";

  public static final String PAGE_DESCRIPTION = "DistUtils extra flags settings";

  public static final String DEFAULT_OTHER_FLAGS = "";

  public static final String DEFAULT_INSTALL_OTHER_FLAGS = "";

  /**
   * Editable fields and their previews, created in createContents and read by every later method.
   */
  private Text buildFlagsText;
  private Text previewBuildFlagsText;
  private Text installFlagsText;
  private Text previewInstallFlagsText;

  /**
   * Stay null when the store has no such key; performOk then skips that flag.
   */
  private ISetting buildFlagsSetting;
  private ISetting installFlagsSetting;


  @Override
  public Control createContents(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setFont(parent.getFont());

    GridLayout compositeLayout = new GridLayout();
    // Two columns: each label spans both, and each flags field sits left of its preview.
    compositeLayout.numColumns = 2;
    compositeLayout.marginHeight = 0;
    compositeLayout.marginWidth = 0;
    composite.setLayout(compositeLayout);
    composite.layout(true, true);

    // Build flags
    Label label = new Label(composite, SWT.LEFT);
    label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
    label.setFont(composite.getFont());
    label.setText("DistUtils build flags option ($" + IDistUtilsSetting.BUILD_OTHER_FLAG + "):");

    // The layout data passed here is replaced by gridData a few lines below, which allows vertical
    // growth.
    buildFlagsText  = createText(composite, SWT.MULTI | SWT.RESIZE | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, null, "Compilation flags", new GridData(SWT.FILL, SWT.TOP, true, false));
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.heightHint = 50;
    gridData.widthHint = 300;
    buildFlagsText.setLayoutData(gridData);
    // Every edit refreshes the preview, so it always matches the text that performOk will store.
    buildFlagsText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        updatePreview(buildFlagsText, previewBuildFlagsText);
      }
    });

    GridData gdPreview = new GridData(SWT.FILL, SWT.FILL, true, true);
    gdPreview.heightHint = 50;
    gdPreview.widthHint = 50;
    // same style as the flags text, plus read-only
    previewBuildFlagsText = createText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.RESIZE | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, null, "Preview", gdPreview);
    // The gray background marks the preview as read-only.
    previewBuildFlagsText.setBackground(this.getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

    // Install flags
    label = new Label(composite, SWT.LEFT);
    label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
    label.setFont(composite.getFont());
    label.setText("DistUtils install flags option ($" + IDistUtilsSetting.INSTALL_OTHER_FLAG + "):");

    installFlagsText  = createText(composite, SWT.MULTI | SWT.RESIZE | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, null, "Installation flags", new GridData(SWT.FILL, SWT.TOP, true, false));
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.heightHint = 50;
    gridData.widthHint = 300;
    installFlagsText.setLayoutData(gridData);
    installFlagsText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        updatePreview(installFlagsText, previewInstallFlagsText);
      }
    });

    // Each control gets its own layout data: GridData caches its control's sizes.
    gdPreview = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Same 50 by 50 size hints as the build preview.
    gdPreview.heightHint = 50;
    gdPreview.widthHint = 50;
    previewInstallFlagsText = createText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.RESIZE | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, null, "Preview", gdPreview);
    previewInstallFlagsText.setBackground(this.getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

    return composite;
  }

  @Override
  public void initializeContents() {
    // Looks the setting up by the same key that performOk later uses to store it.
    buildFlagsSetting = this.getPackage().getSettingStore().getSetting(IDistUtilsSetting.BUILD_OTHER_FLAG);
    if (null != buildFlagsSetting) {
      // The stored value is converted before display, and the preview then shows the form that
      // will be saved.
      buildFlagsText.setText(convertFlagsToClearDisplay(buildFlagsSetting.getValue()));
      updatePreview(buildFlagsText, previewBuildFlagsText);
    }

    installFlagsSetting = this.getPackage().getSettingStore().getSetting(IDistUtilsSetting.INSTALL_OTHER_FLAG);
    if (null != installFlagsSetting) {
      // If the key is missing, the field keeps its empty text and nothing is saved for it.
      installFlagsText.setText(convertFlagsToClearDisplay(installFlagsSetting.getValue()));
      updatePreview(installFlagsText, previewInstallFlagsText);
    }

  }

  @Override
  public boolean performOk() {
    if (null != previewBuildFlagsText && null != buildFlagsSetting) {
      // The saved value comes from the preview, trimmed; for example, a preview of "  -j4 " is
      // stored as "-j4".
      String buildFlags = previewBuildFlagsText.getText().trim();
      buildFlagsSetting.setValue(buildFlags);
      // Puts the setting under its key in the internal map after the value is set.
      this.getPackage().getSettingStore().getMapInternalSettings().put(IDistUtilsSetting.BUILD_OTHER_FLAG, buildFlagsSetting);
    }

    if (null != previewInstallFlagsText && null != installFlagsSetting) {
      String installFlags = previewInstallFlagsText.getText().trim();
      installFlagsSetting.setValue(installFlags);
      this.getPackage().getSettingStore().getMapInternalSettings().put(IDistUtilsSetting.INSTALL_OTHER_FLAG, installFlagsSetting);
    }

    // Always true, so saving never keeps the page open.
    return true;
  }

  @Override
  protected void performDefaults() {
    // Reloads the stored settings, discarding unsaved edits, instead of applying the empty default
    // constants.
    initializeContents();
  }

  @Override
  public String getTitle() {
    return PAGE_TITLE;
  }

  @Override
  public String getDescription() {
    return PAGE_DESCRIPTION;
  }

}
