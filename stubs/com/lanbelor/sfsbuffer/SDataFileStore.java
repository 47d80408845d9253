// Stand-in for the sfsbuffer library's data file store: appends records to one file.
package com.lanbelor.sfsbuffer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * A record is: the deflater level (byte), the number of metadata entries (int), each entry (UTF),
 * the length of the data as stored (int) and the data, deflated when the level is above 0.
 */
public class SDataFileStore {
	private final Path file;
	private final FileChannel channel;

	public SDataFileStore(Path file) throws IOException {
		this.file = file;
		this.channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.APPEND);
	}

	public synchronized SDataFilePointer write(SDataFileStoreRq rq) throws IOException {
		byte[] data = rq.data;
		if(rq.deflaterLevel>0) {
			ByteArrayOutputStream deflated = new ByteArrayOutputStream();
			try(DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(rq.deflaterLevel))) {
				out.write(data);
			}
			data = deflated.toByteArray();
		}
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(record);
		out.writeByte(rq.deflaterLevel);
		out.writeInt(rq.metadata.length);
		for(String entry:rq.metadata) {
			out.writeUTF(entry==null ? "" : entry);
		}
		out.writeInt(data.length);
		out.write(data);

		long offset = channel.size();
		ByteBuffer buffer = ByteBuffer.wrap(record.toByteArray());
		while(buffer.hasRemaining()) {
			channel.write(buffer);
		}
		if(rq.forceWrite) {
			forceWrite();
		}
		return new SDataFilePointer(file.getFileName().toString(), offset);
	}

	public void forceWrite() throws IOException {
		channel.force(true);
	}
}
