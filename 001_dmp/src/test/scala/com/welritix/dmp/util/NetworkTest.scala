package com.welritix.dmp.util

import java.io.{File, IOException}
import java.net.InetSocketAddress
import java.nio.file.Files

import com.sun.net.httpserver.HttpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.{BaseUser, WritePermission}
import org.junit.Assert._
import org.junit.Test

import scala.io.Source

class NetworkTest {

  @Test def uploadKeepsTheTree(): Unit = {
    val home = Files.createTempDirectory("ftp").toFile
    val users = new PropertiesUserManagerFactory().createUserManager()
    val user = new BaseUser()
    user.setName("dmp")
    user.setPassword("secret")
    user.setHomeDirectory(home.getPath)
    user.setAuthorities(java.util.Arrays.asList(new WritePermission()))
    users.save(user)
    val factory = new FtpServerFactory()
    factory.setUserManager(users)
    val listener = new ListenerFactory()
    listener.setServerAddress("localhost")
    listener.setPort(21)
    factory.addListener("default", listener.createListener())
    val server = factory.createServer()
    server.start()

    // two sub-directories, so whichever comes second shows whether the first was left again
    val out = new File(Files.createTempDirectory("hdfs").toFile, "out")
    for (name <- Seq("a.txt", "s1/b.txt", "s2/c.txt")) {
      new File(out, name).getParentFile.mkdirs()
      Files.write(new File(out, name).toPath, name.getBytes)
    }
    try {
      try {
        FtpTool.hdfs2ftp(out.getPath, "localhost", "dmp", "wrong")
        fail("a refused login reaches the caller")
      } catch {
        case e: IOException =>
      }
      assertEquals(0, home.list().length)
      FtpTool.hdfs2ftp(out.getPath, "localhost", "dmp", "secret")
    } finally server.stop()
    for (name <- Seq("a.txt", "s1/b.txt", "s2/c.txt"))
      assertEquals(name, new String(Files.readAllBytes(new File(home, "out/" + name).toPath)))
  }

  @Test def httpGetAndPost(): Unit = {
    val server = HttpServer.create(new InetSocketAddress("localhost", 0), 0)
    server.createContext("/echo", exchange => {
      val body = Source.fromInputStream(exchange.getRequestBody).mkString
      val reply = s"${exchange.getRequestURI}|${exchange.getRequestHeaders.getFirst("X-T")}|$body".getBytes
      exchange.sendResponseHeaders(200, reply.length)
      exchange.getResponseBody.write(reply)
      exchange.close()
    })
    server.start()
    val url = s"http://localhost:${server.getAddress.getPort}/echo"
    try {
      assertEquals("/echo?a=1&b=x|1|", HttpUtil.get(url, Map("a" -> 1, "b" -> "x"), Map("X-T" -> "1")))
      assertEquals("/echo?k=v&a=1|1|", HttpUtil.get(url + "?k=v", Map("a" -> 1), Map("X-T" -> "1")))
      assertEquals("/echo|1|a=1&b=x", HttpUtil.post(url, Map("a" -> 1, "b" -> "x"), Map("X-T" -> "1")))
    } finally server.stop(0)
  }
}
