/*
 * Implementers write their state to the given stream; IOException passes through.
 */
package com.fennorix.io.storage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 可写入数据流的对象
 */
public interface Saveable {

	void save(DataOutputStream out) throws IOException;
}
