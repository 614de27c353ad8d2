package com.welritix.dmp.iplocation

import java.io.File
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files
import java.sql.DriverManager

import com.welritix.dmp.iplocation.lib.{LocationLib, Mysql2HdfsLib}
import com.welritix.dmp.iplocation.search.LocationSearch
import com.welritix.dmp.iplocation.util.IpUtil.ip2Long
import org.junit.Assert._
import org.junit.Test

import scala.io.Source

class IpLocationTest {

  // MariaDB settings from .ci/run; the tables come from schema.sql
  @Test def exportThenLookup(): Unit = {
    val (url, user, pwd) = (sys.env("IPLOCATION_JDBC_URL"), sys.env("IPLOCATION_USER"), sys.env("IPLOCATION_PASSWORD"))
    val conn = DriverManager.getConnection(url, user, pwd)
    def insert(table: String, rows: Seq[String]*): Unit = {
      conn.createStatement.execute(s"delete from $table")
      val st = conn.prepareStatement(s"insert into $table values (${rows.head.map(_ => "?").mkString(",")})")
      rows.foreach { row =>
        row.zipWithIndex.foreach { case (v, i) => st.setString(i + 1, v) }
        st.executeUpdate()
      }
    }
    insert("Nation", Seq("中国", "cn"), Seq("美国", "us"))
    insert("City", Seq("北京", "beijing", "北京", "beijing"))
    insert("`IP-NA`", Seq("1.0.1.0-1.0.3.255", "中国"), Seq("8.8.8.0-8.8.8.255", "美国"))
    insert("`IP-CN`", Seq("1.0.1.0-1.0.3.255", "北京", "北京"))
    conn.close()

    val dir = Files.createTempDirectory("iplib").toString
    Mysql2HdfsLib.main(Array(url, user, pwd, dir))
    val lib = new LocationLib(dir)
    val searcher = new LocationSearch(lib)
    assertEquals(("CN", "BEIJING", "北京"), searcher.getArea("1.0.2.3"))
    assertEquals(("US", null, null), searcher.getArea("8.8.8.8"))
    assertEquals((null, null, null), searcher.getArea("1.0.4.0"))
    assertEquals(Map("CN" -> "中国", "US" -> "美国"), lib.de_serialize_map(LocationLib.MAP_COUNTRY))
    assertEquals(Map("BEIJING" -> "北京"), lib.de_serialize_map(LocationLib.MAP_CITY))
  }

  @Test def shellAnswersUntilQ(): Unit = {
    val dir = Files.createTempDirectory("iplib").toString
    val lib = new LocationLib(dir)
    def set(locations: Location*) = new java.util.TreeSet[Location](java.util.Arrays.asList(locations: _*))
    lib.serialize(set(new Location(ip2Long("8.8.8.0"), ip2Long("8.8.8.255"), "US", null, null)), LocationLib.LIB_NATION)
    lib.serialize(set(new Location(ip2Long("1.0.1.0"), ip2Long("1.0.3.255"), null, "BEIJING", "北京")), LocationLib.LIB_CN)

    val javaBin = new File(System.getProperty("java.home"), "bin/java").getPath
    val shell = new ProcessBuilder(javaBin, "-cp", System.getProperty("java.class.path"), "com.welritix.dmp.iplocation.lib.Shell", dir).start()
    shell.getOutputStream.write("8.8.8.8\n1.0.2.3\nq\n9.9.9.9\n".getBytes(UTF_8))
    shell.getOutputStream.close()
    val out = Source.fromInputStream(shell.getInputStream, "UTF-8").mkString
    assertEquals(0, shell.waitFor())
    assertEquals("> (US,null,null)\n> (null,BEIJING,北京)\n> ", out)
  }
}
