// Stand-in for a MongoDB server: mongo-java-server's in-memory server.
package com.BrasaLin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/** Serves MongoDB from memory on 127.0.0.1:27017, where the export menu connects by default, until the process is stopped. */
public class MongoServerStandIn
{
	public static void main(String[] args) throws Exception
	{
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", 27017);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		System.out.println("MongoDB stand-in on 127.0.0.1:27017; stop it with Ctrl+C");
		Thread.currentThread().join();
	}
}
