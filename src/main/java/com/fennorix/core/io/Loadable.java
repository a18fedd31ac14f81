/*
 * Implemented by objects that fill their own fields from a binary data stream.
 */
package com.fennorix.core.io;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 可从数据流读取的对象
 */
public interface Loadable {

	void load(DataInputStream in) throws IOException;
}
