/*
 * Pairs a polygon of points with a location and serializes both itself: writeObject writes the
 * vertex array and then the location, and readObject reads them back in that order.
 */
package com.mivevia;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class InteractiveAnnotation
  implements Serializable
{
  /**
   * Kept fixed so data already serialized stays readable.
   */
  static final long serialVersionUID = -3211751283609597L;
  public SerializablePoint[] polygonVertices;
  public SerializableLocation serializableLocation;
  
  public InteractiveAnnotation(SerializablePoint[] polygonVertices, SerializableLocation serializableLocation)
  {
    this.polygonVertices = polygonVertices;
    this.serializableLocation = serializableLocation;
  }
  
  /**
   * Builds the location from latitude, longitude and name.
   */
  public InteractiveAnnotation(double latitude, double longitude, String name, SerializablePoint[] polygonVertices)
  {
    this.polygonVertices = polygonVertices;
    this.serializableLocation = new SerializableLocation(latitude, longitude, name);
  }
  
  /**
   * Must read the same types in the same order writeObject writes them; a mismatch fails with a
   * cast error.
   */
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    this.polygonVertices = ((SerializablePoint[])stream.readObject());
    this.serializableLocation = (SerializableLocation)stream.readObject();
  }
  
  private void writeObject(ObjectOutputStream stream)
    throws IOException
  {
    stream.writeObject(this.polygonVertices);
    stream.writeObject(this.serializableLocation);
  }
}
