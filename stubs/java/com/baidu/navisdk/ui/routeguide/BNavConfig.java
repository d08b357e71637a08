/* Stand-in for the Baidu Navi SDK's route-guide settings: the locate mode (2 follows the car). */
package com.baidu.navisdk.ui.routeguide;

public class BNavConfig {
	public static int pRGLocateMode = 1;
}
