/*
 * Fills a float array with a GL_TRIANGLE_STRIP mesh over a grid, two floats per vertex, processed
 * in horizontal bands of rows/2. Each band emits top and bottom vertices per column, copying top
 * vertices from the band above and adding one repeated vertex at each band break so the strip
 * continues across rows. Every freshly placed vertex is passed to the VertexModifier callbacks,
 * which may move it in place; copied vertices keep the modified values. The array is allocated
 * once per instance and refilled by buildVertices.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Builds grid-based vertex meshes for GL_TRIANGLE_STRIP rendering with pluggable vertex modification via {@link VertexModifier} callbacks. */
public final class GridMesh
{
    public final FloatBuffer vertexBuffer;

    /**
     * Shared output array; buildVertices overwrites it and returns this same array.
     */
    public final float[] vertices;

    private final float bottom;

    private final float left;

    private final float right;

    private final float top;

    private final int columns;

    private final VertexModifier[] modifiers;

    private final int rows;

    private final int vertexSize;

    public GridMesh(int columns, int rows, VertexModifier... modifiers)
    {
        this.left = -0.5f;
        this.top = 1f;
        this.right = 0.5f;
        this.bottom = -1f;
        this.columns = columns;
        this.rows = rows;
        this.vertexSize = 2;
        this.modifiers = modifiers;
        this.vertices = allocVertices(columns, rows);
        // Direct buffer in native byte order sized to hold every float of vertices.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertices.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Writes a vertex at index, runs each non-null modifier on it with its band and column, and
     * returns the index just past it.
     */
    private static int putVertex(float[] vertices, int index, int vertexSize, float x, float y, int columnIndex, int bandIndex, int bandCount, int columnCount, float bottom, VertexModifier... modifiers)
    {
        int i = index;
        vertices[i++] = x;
        vertices[i++] = y;
        if (vertexSize == 3)
        {
            vertices[i++] = 0f;
        }

        if (modifiers != null)
        {
            for (VertexModifier vertexModifier : modifiers)
            {
                if (vertexModifier != null)
                {
                    // Modifiers receive the start index of the vertex just written, not the
                    // advanced i, so they edit that vertex's coordinates.
                    vertexModifier.modify(bandIndex, bandCount, columnIndex, columnCount, vertices, index, bottom);
                }
            }
        }

        return i;
    }

    private static int copyVertex(float[] vertices, int sourceIndex, int destinationIndex, int vertexSize)
    {
        int i = destinationIndex;
        int j = sourceIndex;
        vertices[i++] = vertices[j++];
        vertices[i++] = vertices[j++];
        if (vertexSize == 3)
        {
            vertices[i++] = vertices[j++];
        }
        return i;
    }

    private static float[] fillGrid(float left, float top, float right, float bottom, int columns, int rows, int vertexSize, float[] vertices, VertexModifier... modifiers)
    {
        float horizontalSpacing = (right - left) / (columns - 1);
        // rows/2 is integer division: with top 1, bottom -1 and rows 4, spacing is -2/2 = -1,
        // stepping downward.
        float verticalSpacing = (bottom - top) / (rows / 2);

        int i = 0;
        int bandCount = rows / 2;
        float currentY = top;
        float nextY = currentY + verticalSpacing;
        for (int band = 0; band < bandCount; band ++, currentY = nextY, nextY += verticalSpacing)
        {
            float currentX = left;
            for (int column = 0; column < columns; column ++, currentX += horizontalSpacing)
            {
                if (column == 0 && band > 0)
                {
                    // Repeats the last bottom vertex of the band above, the second half of the
                    // degenerate pair that joins two bands.
                    i = copyVertex(vertices, i - columns * 2 * vertexSize, i, vertexSize);
                }

                // Looks one band plus one vertex back, where the same column's bottom vertex sits.
                // Trace for 2 columns, 4 rows: band 1 column 0 finds index 2 (left, 0) and band 1
                // column 1 finds index 6 (right, 0).
                int j = i - (columns * 2 + 1) * vertexSize;
                // Only band 0 places its top vertices itself, with band index 0; later bands reuse
                // the already modified bottoms above.
                i = j > 0 ? copyVertex(vertices, j, i, vertexSize) :
                        putVertex(vertices, i, vertexSize, currentX, currentY, column, 0, bandCount, columns, bottom, modifiers);

                i = putVertex(vertices, i, vertexSize, currentX, nextY, column, band + 1, bandCount, columns, bottom, modifiers);

                // After the last column of every band but the final one, the last vertex is
                // repeated to start the degenerate join.
                if (column == columns - 1 && band < bandCount - 1)
                {
                    i = copyVertex(vertices, i - vertexSize, i, vertexSize);
                }
            }
        }

        return vertices;
    }

    public static float[] createGridVertices(float left, float top, float bottom, int columns, int rows)
    {
        // The 2x2 case is written out directly; it equals what fillGrid gives for one band of two
        // columns with right at 1.
        return columns == 2 && rows == 2 ? new float[] {left, top, left, bottom, 1f, top, 1f, bottom} :
                fillGrid(left, top, 1f, bottom, columns, rows, 2, allocVertices(columns, rows));
    }

    private static float[] allocVertices(int columns, int rows)
    {
        // Two floats per grid vertex plus two for each extra degenerate vertex: 2 columns and 4
        // rows give 2*4*2 + 2*2 = 20 floats, the 10 vertices the trace above fills.
        return new float[columns * rows * 2 + (rows - 2) * 2];
    }

    public final float[] buildVertices()
    {
        return fillGrid(left, top, right, bottom, columns, rows, vertexSize, vertices, modifiers);
    }
}
