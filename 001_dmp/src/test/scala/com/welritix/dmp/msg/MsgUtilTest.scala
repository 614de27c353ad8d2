package com.welritix.dmp.msg

import java.io.ByteArrayOutputStream
import java.net.ServerSocket

import org.junit.Assert._
import org.junit.Test

class MsgUtilTest {

  @Test def alertsReachTheAlertService(): Unit = {
    val socket = new ServerSocket(0)
    val port = socket.getLocalPort
    socket.close()
    stubs.AlertServer.main(Array(port.toString))
    System.setProperty("/dmp/datatechnology/service/send.message.host", s"http://localhost:$port")

    val out = new ByteArrayOutputStream()
    Console.withOut(out) {
      MsgUtil.mail("disk 90%", "ops@example.com")
      MsgUtil.msg("down", "Alarm", "13800000000", "ops@example.com")
    }
    val replies = out.toString.split("\n").filter(_.startsWith("sent: ")).toSeq
    assertEquals(Seq("sent: severity=3, msg=disk 90%, phones=, emails=ops@example.com, subject=Data-Count",
      "sent: severity=1, msg=down, phones=13800000000, emails=ops@example.com, subject=Alarm"), replies)
  }
}
