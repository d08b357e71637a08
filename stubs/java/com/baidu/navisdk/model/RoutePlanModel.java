/* Stand-in for the Baidu Navi SDK's route plan model: the node being chosen on the map and where it came from. */
package com.baidu.navisdk.model;

public class RoutePlanModel {
	private final PointSelectNode pointSelectNode = new PointSelectNode();

	public PointSelectNode getPointSelectNode() {
		return pointSelectNode;
	}

	public static class PointSelectNode {
		private int from;

		public int getFrom() {
			return from;
		}

		public void setFrom(int from) {
			this.from = from;
		}
	}
}
