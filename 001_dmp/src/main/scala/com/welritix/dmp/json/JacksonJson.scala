package com.welritix.dmp.json

import com.fasterxml.jackson.databind.{DeserializationFeature, JsonNode, ObjectMapper}
import com.fasterxml.jackson.databind.node.JsonNodeType

import scala.collection.JavaConverters._

/**
  * JSON解析: 对象为JsonObject, 数组为JsonArray, 其余为String, 数字, Boolean或null.
  */
class JacksonJson {
  private val mapper = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)

  def parse(text: String): AnyRef = convert(mapper.readTree(text))

  private def convert(node: JsonNode): AnyRef = node.getNodeType match {
    case JsonNodeType.OBJECT =>
      val obj = new JsonObject
      node.fields().asScala.foreach(e => obj.put(e.getKey, convert(e.getValue)))
      obj
    case JsonNodeType.ARRAY =>
      val array = new JsonArray
      node.elements().asScala.foreach(e => array.add(convert(e)))
      array
    case JsonNodeType.STRING => node.textValue()
    case JsonNodeType.NUMBER => node.numberValue()
    case JsonNodeType.BOOLEAN => java.lang.Boolean.valueOf(node.booleanValue())
    case _ => null
  }
}

class JsonObject extends java.util.LinkedHashMap[String, AnyRef] {
  def getString(key: String): String = {
    val value = get(key)
    if (value == null) null else value.toString
  }

  private def number(key: String): java.lang.Number = get(key) match {
    case n: java.lang.Number => n
    case s: String => new java.math.BigDecimal(s.trim)
    case _ => 0
  }

  def getInt(key: String): Int = number(key).intValue()

  def getLong(key: String): Long = number(key).longValue()
}

class JsonArray extends java.util.ArrayList[AnyRef] {
  def getJsonObject(i: Int): JsonObject = get(i).asInstanceOf[JsonObject]
}
