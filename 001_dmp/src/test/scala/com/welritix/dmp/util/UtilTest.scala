package com.welritix.dmp.util

import java.io.File
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

class UtilTest {

  @Test def getIpOrder(): Unit = {
    assertEquals(" 8.8.8.8", NetUtil.getIp(null, "unknown", "", "10.0.0.1, 8.8.8.8"))
    assertEquals("1.2.3.4", NetUtil.getIp(null, "1.2.3.4", "5.6.7.8", null))
    assertEquals("9.9.9.9", NetUtil.getIp("9.9.9.9", "300.1.1.1", null, null))
    assertEquals((), NetUtil.getIp("", "", "", ""))
    assertNull(NetUtil.splitForwardIp("unknown,x"))
  }

  @Test def imeiAndIdfa(): Unit = {
    assertTrue(Validate.validImei("86012345678901"))
    assertFalse(Validate.validImei("86000000000123"))
    assertTrue(Validate.isImei("86000000000123"))
    assertTrue(Validate.validIdfa("1E2DFA89-496A-47FD-9941-DF1FC4E6484A"))
    assertFalse(Validate.validIdfa("00000000-0000-0000-0000-000000000000"))
    assertTrue(Validate.isIdfa("00000000-0000-0000-0000-000000000000"))
    assertFalse(Validate.isIdfa("1E2DFA89496A47FD9941DF1FC4E6484A"))
  }

  @Test def phoneListToMd5(): Unit = {
    val dir = new File("/Users/exampleuser/Downloads")
    dir.mkdirs()
    Files.write(new File(dir, "样例手机号.txt").toPath, "+86 138-0000-0000\nnone\n".getBytes(UTF_8))
    com.welritix.dmp.test.Test.main(Array())
    assertEquals("8613800000000\tb7513c0f2ab62b596c12602832d2dbee\n",
      new String(Files.readAllBytes(new File(dir, "样例手机号.md5.txt").toPath), UTF_8))
  }
}
