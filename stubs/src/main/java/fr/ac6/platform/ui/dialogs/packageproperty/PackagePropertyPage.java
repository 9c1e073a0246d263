package fr.ac6.platform.ui.dialogs.packageproperty;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.definitions.IPlatformPackage;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Stand-in for the host platform's property page of a package's project.
 */
public abstract class PackagePropertyPage extends PropertyPage {

  /** Fills the page's fields from the package, once its contents exist. */
  public abstract void initializeContents();

  @Override
  public void createControl(Composite parent) {
    super.createControl(parent);
    initializeContents();
  }

  /** The package of the project that the page was opened on. */
  public IPlatformPackage getPackage() {
    return PlatformPlugin.PACKAGES.get(getElement().getAdapter(IProject.class));
  }

  protected Text createText(Composite parent, int style, String text, String toolTip, Object layoutData) {
    Text field = new Text(parent, style);
    if (text != null) {
      field.setText(text);
    }
    field.setToolTipText(toolTip);
    field.setLayoutData(layoutData);
    return field;
  }

  /** A stored flags value shown one flag to a line. */
  protected String convertFlagsToClearDisplay(String flags) {
    return String.join(Text.DELIMITER, flags.trim().split("\\s+"));
  }

  /** Shows the source's flags as they are stored and passed to the script: one line, single spaces. */
  protected void updatePreview(Text source, Text preview) {
    preview.setText(source.getText().trim().replaceAll("\\s+", " "));
  }
}
