/*
 * Turns a layout class name into a ContentCallback instance by reflection. Names listed in a
 * static table are sent to a dedicated factory class, which is built with the shared config, given
 * the card text source, and then asked for the same name. Any other name is loaded and
 * instantiated directly. When one of the reflection exceptions caught below occurs, it is printed
 * and logged and null is returned, so callers must cope with a null result.
 */
package tv.belsario.ui.presentations.factory;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.appinstall.AppInstallContract;
import tv.belsario.ui.presentations.appinstall.AppInstallProvider;
import tv.belsario.ui.presentations.castintroduction.CastIntroductionContract;
import tv.belsario.ui.presentations.castintroduction.CastIntroductionFactory;
import tv.belsario.ui.presentations.devicecard.DeviceCardContract;
import tv.belsario.ui.presentations.devicecard.DeviceCardFactory;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionCardFactory;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionContract;
import tv.belsario.ui.presentations.cards.manualinstall.ManualInstallContract;
import tv.belsario.ui.presentations.cards.manualinstall.ManualInstallProvider;
import tv.belsario.ui.presentations.cards.findingdevice.FindingDeviceCardContract;
import tv.belsario.ui.presentations.cards.findingdevice.FindingDeviceCardProvider;
import tv.belsario.ui.presentations.guidedinstall.GuidedInstallContract;
import tv.belsario.ui.presentations.guidedinstall.GuidedInstallFactory;
import tv.belsario.ui.presentations.cards.firsttimehelp.FirstTimeHelpContract;
import tv.belsario.ui.presentations.cards.firsttimehelp.FirstTimeHelpProvider;
import tv.belsario.ui.presentations.multidevice.SmartInstallCardFactory;
import tv.belsario.ui.presentations.multidevice.SmartInstallContract;
import tv.belsario.ui.presentations.pairing.PinEntryContract;
import tv.belsario.ui.presentations.pairing.PinEntryFactory;
import tv.belsario.ui.presentations.player.PlayerCardContract;
import tv.belsario.ui.presentations.player.PlayerCardFactory;
import tv.belsario.ui.presentations.switchvideo.SwitchVideoCardFactory;
import tv.belsario.ui.presentations.switchvideo.SwitchVideoContract;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.utils.Logger;

/**
 * Creates layouts by class name, either through a registered factory or by instantiating the class.
 */
public class UILayoutsFactory extends BaseLayoutFactory {

  /**
   * Tag passed to Logger for this factory's warnings and errors.
   */
  private final static String _LOG_TAG = "UILayoutsFactory";

  /**
   * Map of layout class name to the name of the factory class that creates it
   */
  private final static Map<String, String> classNameMap = new HashMap<String, String>() {
    {
      // Each value is a factory class name resolved with Class.forName only when createLayout
      // runs, and each listed factory needs a constructor taking exactly one LayoutsConfig.
      put(CastIntroductionContract.View2.class.getName(), CastIntroductionFactory.class.getName());
      put(
          SmartInstallContract.SmartInstallPresenter.class.getName(),
          SmartInstallCardFactory.class.getName());
      put(
          GuidedInstallContract.Presenter.class.getName(),
          GuidedInstallFactory.class.getName());
      put(FirstTimeHelpContract.FirstTimeHelpPresenter.class.getName(), FirstTimeHelpProvider.class.getName());
      put(FindingDeviceCardContract.FindingDeviceCardPresenter.class.getName(), FindingDeviceCardProvider.class.getName());
      put(
          DeviceSelectionContract.View2.class.getName(),
          DeviceSelectionCardFactory.class.getName());
      put(DeviceCardContract.View2.class.getName(), DeviceCardFactory.class.getName());
      put(PinEntryContract.PinEntryView.class.getName(), PinEntryFactory.class.getName());
      put(
          AppInstallContract.ContractListener.class.getName(),
          AppInstallProvider.class.getName()
      );
      // Fully qualified because this playercard package's PlayerCardContract and PlayerCardFactory
      // share simple names with the imported player package types mapped further down.
      put(
          tv.belsario.ui.presentations.playercard.PlayerCardContract.PlayerCardView.class.getName(),
          tv.belsario.ui.presentations.playercard.PlayerCardFactory.class.getName()
      );
      put(
          SwitchVideoContract.SwitchVideoView.class.getName(),
          SwitchVideoCardFactory.class.getName()
      );
      put(
          PlayerCardContract.PlayerView2.class.getName(),
          PlayerCardFactory.class.getName()
      );
      put(
          ManualInstallContract.ManualInstallPresenter.class.getName(),
          ManualInstallProvider.class.getName()
      );
    }
  };

  public UILayoutsFactory(LayoutsConfig config) {
    super(config);
  }

  @Override
  public ContentCallback createLayout(String className) {

    // Class.forName with a null name would throw a NullPointerException, which none of the catch
    // clauses below handles, so null is turned away here.
    if (className == null) {
      Logger.w(_LOG_TAG, "Trying to create layout with null class name");
      return null;
    }

    try {
      // For example, a name equal to DeviceCardContract.View2's class name loads
      // DeviceCardFactory, builds it with config, passes uiHandler, and returns whatever that
      // factory creates for the same name.
      if (classNameMap.containsKey(className)) {
        String factoryClassName = classNameMap.get(className);
        Class<?> cls = Class.forName(factoryClassName);

        // getDeclaredConstructor only searches the factory class itself, so inheriting
        // BaseLayoutFactory's constructor is not enough; a missing one ends in
        // NoSuchMethodException and a null result.
        BaseLayoutFactory objectInstance =
            (BaseLayoutFactory) cls.getDeclaredConstructor(LayoutsConfig.class).newInstance(config);

        // The nested factory shares this factory's card text source, which is still null if
        // setUiHandler was never called.
        objectInstance.setUiHandler(uiHandler);
        // The delegate receives the original layout class name, not its own factory name.
        return objectInstance.createLayout(className);
      } else {
        // Unmapped names must be loadable classes with a public no-argument constructor, since
        // getConstructor only finds public constructors.
        Class<?> cls = Class.forName(className);
        Object objectInstance = cls.getConstructor().newInstance();
        return (ContentCallback) objectInstance;
      }

    }

    catch (InstantiationException ex) {
      // Each failure is printed and then falls through to the error log and null return below.
      ex.printStackTrace();
    } catch (IllegalAccessException ex) {
      ex.printStackTrace();
    } catch (InvocationTargetException ex) {
      ex.printStackTrace();
    } catch (NoSuchMethodException ex) {
      ex.printStackTrace();
    } catch (ClassNotFoundException ex) {
      ex.printStackTrace();
    }
    // Reached only after a caught exception, because both successful paths return inside the try.
    Logger.e(_LOG_TAG, "Error creating BaseCardView for class = " + className);
    return null;
  }
}
