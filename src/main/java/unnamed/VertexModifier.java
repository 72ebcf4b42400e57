/*
 * Callback that adjusts one freshly placed vertex in place.
 */
package unnamed;

public interface VertexModifier
{
    void modify(int bandIndex, int bandCount, int columnIndex, int columnCount, float[] vertices, int vertexIndex, float bottom);
}
