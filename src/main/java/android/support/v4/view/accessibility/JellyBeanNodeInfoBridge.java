/*
 * Adapts a compat accessibility node provider to the platform-level bridge interface. Each call
 * goes to the delegate, and any compat node it returns is unwrapped to its platform object through
 * getInfo(). No state is kept beyond the two references given at construction.
 */
package android.support.v4.view.accessibility;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class JellyBeanNodeInfoBridge implements AccessibilityNodeProviderCompatJellyBean.AccessibilityNodeInfoBridge {
  /**
   * Answers every call; the bridge itself only unwraps the compat nodes that come back.
   */
  final AccessibilityNodeProviderCompat delegate;
  final AccessibilityNodeProviderCompat.AccessibilityNodeProviderJellyBeanImpl impl;

  JellyBeanNodeInfoBridge(AccessibilityNodeProviderCompat.AccessibilityNodeProviderJellyBeanImpl impl, AccessibilityNodeProviderCompat delegate) {
    this.impl = impl;
    this.delegate = delegate;
  }

  @Override
  public Object createAccessibilityNodeInfo(int virtualViewId) {
    // A null node from the delegate comes back as null instead of being unwrapped.
    AccessibilityNodeInfoCompat node = this.delegate.createAccessibilityNodeInfo(virtualViewId);
    return node == null ? null : node.getInfo();
  }

  @Override
  public List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
    // The delegate's list must be non-null, because its size is read directly; an empty list gives
    // an empty result.
    List<AccessibilityNodeInfoCompat> nodes = this.delegate.findAccessibilityNodeInfosByText(text, virtualViewId);
    // A new list of raw platform objects, in the same order as the delegate's nodes.
    List<Object> arrayList = new ArrayList<Object>();
    int size = nodes.size();
    // unwrap each compat node into the object it wraps
    for (int i = 0; i < size; i++) {
      arrayList.add(nodes.get(i).getInfo());
    }
    return arrayList;
  }

  @Override
  public boolean performAction(int virtualViewId, int action, Bundle arguments) {
    // The call is passed to the delegate unchanged, and its result is returned as is.
    return this.delegate.performAction(virtualViewId, action, arguments);
  }
}
