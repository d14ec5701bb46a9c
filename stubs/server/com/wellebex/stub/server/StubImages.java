package com.wellebex.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the back-end server stand-in: the resource host's images (banners, grid pictures,
 * weather icons). Each is a plain placeholder, one solid colour picked from its path, so that
 * different pictures look different.
 */
final class StubImages {
	private static final int[] COLOURS = { 0x4A90D9, 0x50B27A, 0xE5A13B, 0xD9534F, 0x8E6CC4, 0x3BB3B3 };
	private static final Map<String, byte[]> cache = new HashMap<String, byte[]>();

	private StubImages() {
	}

	static synchronized byte[] png(String path) throws IOException {
		byte[] png = cache.get(path);
		if (png == null) {
			BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
			int rgb = COLOURS[Math.abs(path.hashCode() % COLOURS.length)];
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			cache.put(path, png);
		}
		return png;
	}
}
