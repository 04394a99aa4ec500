/**
 * Finds a shortest route over a graph given as adjacency lists, using Dijkstra's method with equal
 * edge costs. findPath keeps taking the closest unfinished node from indexOfClosest and relaxes
 * its outgoing edges that the optional EdgeFilter leaves open and that canMove allows at the given
 * energy. It also adds up to three extra edges, to two caller-chosen targets and to one fixed
 * node. Predecessors are kept in a short array, and buildPath walks them back into a start-to-end
 * node list.
 */
final class PathFinder {
    /**
     * When accept returns true for an edge from x to y, isBlocked drops that edge.
     */
    static interface EdgeFilter {
        boolean accept(int x, int y);
    }

    private static String encodedText = decodeText();
    /**
     * Declared after encodedText, so static initialization decodes the text before buildTable
     * reads it.
     */
    private static int[] table = buildTable();

    private static String decodeText() {
        byte[] data = new byte[]{};
        return decode(data);
    }

    private static int[] buildTable() {
        String enc = encodedText;
        int n = enc.length() / 4;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b1 = enc.charAt(i * 4);
            int b2 = enc.charAt(i * 4 + 1);
            int b3 = enc.charAt(i * 4 + 2);
            int b4 = enc.charAt(i * 4 + 3);
            out[i] = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
        }
        return out;
    }

    private static String decode(byte[] data) {
        byte[] out = new byte[data.length - 2];
        byte[] key = new byte[]{};
        for (int i = 0; i < out.length; i++) {
            byte t = data[i];
            int obfuscated = (t & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            int decrypted = obfuscated - (key[i & 15] & 0xFF);
            out[i] = (byte) decrypted;
        }
        int hash = 0;
        for (int i = 0; i < out.length; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int embedded = ((data[out.length] & 0xFF) << 8) | (data[out.length + 1] & 0xFF);
        if (hash != embedded) {
            return "";
        }
        try {
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Nodes equal to table[1], table[5] or table[6] form one group; findPath uses membership to
     * allow extra edges and to restrict steps between two such nodes.
     */
    private static boolean isSpecialNode(int x) {
        if (x != table[1] && x != table[5] && x != table[6]) {
            return table[0] != 0;
        }
        return table[1] != 0;
    }

    private static boolean isPending(int x, boolean[] visited) {
        // Out-of-range indices are rejected before visited is read, which also keeps the callers'
        // later distance reads in bounds through short-circuiting.
        if (x < 0 || x >= visited.length || !visited[x]) {
            return table[0] != 0;
        }
        return table[1] != 0;
    }

    // 查找最小距离节点
    private static int indexOfClosest(boolean[] active, int[] distance) {
        // table[2] marks both "no node found" and an unset distance; ties keep the lowest index
        // because the comparison is strict.
        int minVertex = table[2];
        int minDistance = table[2];
        for (int i = table[0]; i < active.length; i++) {
            // 本轮未访问  and  有可达路线  and  临时距离更小
            if (active[i] && distance[i] != table[2] && (minDistance == table[2] || distance[i] < minDistance)) {
                minVertex = i;
                minDistance = distance[i];
            }
        }
        return minVertex;
    }

    // 检测移动条件
    // from: 候选节点索引
    // to: 终点索引
    // checkLimits: 是否检测条件
    // energy: 当前能量
    // ignoreLimits: 跳过检测
    private static boolean canMove(int from, int to, boolean checkLimits, int energy, boolean ignoreLimits) {
        // The destination node, ignoreLimits or a false checkLimits returns table[1] != 0 before
        // any energy comparison; otherwise each node group below has its own minimum energy.
        if (from == to || ignoreLimits || !checkLimits) {
            return table[1] != 0;
        }
        if (!(from == table[1] || from == table[5] || from == table[6]) || energy >= table[7]) {
            if (!(from == table[8] || from == table[9] || from == table[10]) || energy >= table[11]) {
                if (!(from == table[12] && energy < table[13])) {
                    if (!(from == table[14] && energy < table[15])) {
                        if (!(from == table[11] && energy < table[12])) {
                            if (!(from != table[16] || energy >= table[17])) {
                                return table[0] != 0;
                            }
                            return table[1] != 0;
                        }
                        return table[0] != 0;
                    }
                    return table[0] != 0;
                }
                return table[0] != 0;
            }
            return table[0] != 0;
        }
        return table[0] != 0;
    }

    // 回溯路径
    private static short[] buildPath(int start, int end, short[] path) {
        // 计算路径长度
        int cnt = table[1];
        // Counts steps back along predecessors; a negative or out-of-range predecessor means end
        // was never linked to start, and a count above path.length stops a cycle.
        for (int i = end; i != start; i = path[i]) {
            if (i < 0 || i >= path.length || path[i] < 0) {
                return null;
            }
            if (++cnt > path.length) {
                return null;
            }
        }

        // 填写路径
        short[] result = new short[cnt];
        int i = end;
        // Fills from the back so the end node lands last; if the count starts at one, predecessors
        // 3 to 1 to 0 with start 0 give [0, 1, 3].
        for (int j = result.length - table[1]; j >= 0; j--) {
            result[j] = (short) i;
            if (j > 0) {
                i = path[i];
            }
        }
        return result;
    }

    // 最短路径
    // map: 地图数据, 二维数组
    // from: 起点, 节点索引
    // to: 终点, 节点索引
    // checkLimits: 是否检测移动条件
    // energy: 当前能量
    // ignoreLimits: 跳过检测
    // linkFixedNode: 额外连到固定节点的边
    // extraTarget1: 额外边终点
    // extraTarget2: 额外边终点
    // filter: 过滤边
    static short[] findPath(short[][] map, int from, int to, boolean checkLimits, int energy, boolean ignoreLimits, boolean linkFixedNode, int extraTarget1, int extraTarget2, EdgeFilter filter) {
        // 出错保护
        if (map == null
                || from < 0 || from >= map.length
                || to < 0 || to >= map.length
                || map[from] == null
                || map[from].length == 0) {
            // Only the start node's list is checked here; null lists of other nodes are skipped
            // inside the loop.
            return null;
        }
    
        // 本轮是否未访问
        boolean[] active = new boolean[map.length];
        // 估算距离
        int[] distance = new int[map.length];
        // 前序顶点
        short[] path = new short[map.length];
        // Every node starts unfinished with the unset marker as its distance and predecessor, so
        // the start, given table[0], is the only node with a set distance in the first round.
        for (int i = table[0]; i < map.length; i++) {
            active[i] = table[1] != 0;
            distance[i] = table[2];
            path[i] = (short) table[2];
        }
        distance[from] = table[0];
    
        // The loop stops once the destination is finished, leaving farther nodes unexplored; the
        // marker from indexOfClosest means the destination is unreachable.
        while (active[to]) {
            // 当前遍历顶点
            int currentIndex;
            if ((currentIndex = indexOfClosest(active, distance)) == table[2]) {
                // 未能到达终点: 没有可达路线
                return null;
            }
            // 本轮已访问
            active[currentIndex] = table[0] != 0;
            boolean isOpen = isSpecialNode(currentIndex);
    
            // 这里才遍历出边
            short[] arrE;
            if ((arrE = map[currentIndex]) != null) {
                for (int i = table[0]; i < arrE.length; i++) {
                    int e;
                    if ((e = arrE[i]) < 0 || e >= map.length || !active[e] || isBlocked(filter, currentIndex, e)) {
                        // 没有有效边
                        continue;
                    }
                    // 判断能否移动
                    if (canMove(e, to, checkLimits, energy, ignoreLimits)) {
                        // Blocks a step between two grouped nodes when energy is below table[3],
                        // unless the step reaches the destination or limits are ignored.
                        boolean f2 = (e != to && !ignoreLimits && isSpecialNode(currentIndex) && isSpecialNode(e) && energy < table[3]);
                        if (!f2) {
                            int n;
                            // Each step adds table[1], so distances count edges; an unset marker
                            // is replaced whatever its numeric value.
                            if ((n = distance[currentIndex] + table[1]) < distance[e] || distance[e] == table[2]) {
                                // 更新
                                distance[e] = n;
                                // Indices are stored as short, so the map must have at most 32768
                                // nodes for predecessors to read back correctly.
                                path[e] = (short) currentIndex;
                            }
                        }
                    }
                }
            }
            // 额外边
            if (isOpen && isPending(extraTarget1, active) && !isBlocked(filter, currentIndex, extraTarget1)) {
                int n = distance[currentIndex] + table[1];
                if (distance[extraTarget1] == table[2] || distance[extraTarget1] > n) {
                    distance[extraTarget1] = n;
                    path[extraTarget1] = (short) currentIndex;
                }
            }
            // 额外边
            if (isOpen && isPending(extraTarget2, active) && !isBlocked(filter, currentIndex, extraTarget2)) {
                int newDist = distance[currentIndex] + table[1];
                if (distance[extraTarget2] == table[2] || distance[extraTarget2] > newDist) {
                    distance[extraTarget2] = newDist;
                    path[extraTarget2] = (short) currentIndex;
                }
            }
            // 额外边: 到固定节点
            if (linkFixedNode && isPending(table[4], active) && (distance[table[4]] == table[2] || distance[table[4]] > distance[currentIndex] + table[1])) {
                distance[table[4]] = distance[currentIndex] + table[1];
                path[table[4]] = (short) currentIndex;
            }
        }
        // 回溯路径
        return buildPath(from, to, path);
    }

    // 忽略边?
    private static boolean isBlocked(EdgeFilter filter, int from, int to) {
        if (filter != null && filter.accept(from, to)) {
            return table[1] != 0;
        }
        return table[0] != 0;
    }
}
