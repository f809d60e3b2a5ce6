/*
 * Metal theme that replaces three colours: black for primary1, light yellow for secondary3 and
 * pale green for white. The demos install it before building components.
 */
package fenvobex;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class LinovaTheme extends DefaultMetalTheme {
	protected ColorUIResource getPrimary1() {
		return new ColorUIResource(new Color(0,0,0));
	}
	
	protected ColorUIResource getSecondary3() {
		return new ColorUIResource(new Color(255,255,100));
	}
	
	protected ColorUIResource getWhite() {
		return new ColorUIResource(new Color(240,255,240));
	}

}
