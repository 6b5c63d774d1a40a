/*
 * Calls a widget's initWidget between two GL error checks labelled with the widget's tag.
 */
package com.cmcm.gl.scene.object3d;

import com.cmcm.gl.gles.util.ShaderUtils;

class WidgetInitTask implements Runnable {
	final Widget3d widget;

	WidgetInitTask(Widget3d w3d) {
		this.widget = w3d;
	}

	@Override
	public void run() {
		ShaderUtils.checkGlError(this.widget.tag);
		this.widget.initWidget();
		ShaderUtils.checkGlError(this.widget.tag);
	}
}
