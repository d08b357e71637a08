/* Stand-in for the Baidu Navi SDK's route-guide subview listener, the type the host hands to a subview. */
package com.baidu.navisdk.ui.routeguide.subview;

public interface b {
}
