package android.support.v4.view.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class ae implements al {
  final z a;
  final ad b;

  ae(ad provider, z delegate) {
    this.b = provider;
    this.a = delegate;
  }

  @Override
  public Object a(int i) {
    // A null node from the delegate comes back as null instead of being unwrapped.
    k node = this.a.a(i);
    return node == null ? null : node.a();
  }

  @Override
  public List a(String str, int i) {
    List nodes = this.a.a(str, i);
    List arrayList = new ArrayList();
    int size = nodes.size();
    // unwrap each compat node into the object it wraps
    for (int i2 = 0; i2 < size; i2++) {
      arrayList.add(((k) nodes.get(i2)).a());
    }
    return arrayList;
  }

  @Override
  public boolean a(int i, int i2, Bundle bundle) {
    // The call is passed to the delegate unchanged, and its result is returned as is.
    return this.a.a(i, i2, bundle);
  }
}
